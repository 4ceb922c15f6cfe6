/*
 * Exception for a failed fullscreen ad activity onCreate, carrying no cause.
 */
package com.eltetor.mobileadssdk.internal

internal class FullscreenAdActivityException : AdException("FullscreenAdActivity onCreate failed", null)
