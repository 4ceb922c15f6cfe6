/*
 * Error whose message quotes a progress tracker offset that failed parsing.
 */
package com.eltetor.mobileadssdk.internal

internal class VastTrackerOffsetException(offset: String) :
        AdException("Failed to parse VAST progress tracker offset: \"$offset\"", null)
