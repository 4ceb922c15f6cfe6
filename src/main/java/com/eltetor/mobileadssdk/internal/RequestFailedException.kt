/*
 * Exception for a failed request, naming the URL and keeping the cause.
 */
package com.eltetor.mobileadssdk.internal

internal class RequestFailedException(url: String, cause: Throwable?) :
  AdException("Failed to request $url", cause)
