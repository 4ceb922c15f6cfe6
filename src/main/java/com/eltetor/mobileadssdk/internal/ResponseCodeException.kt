/*
 * Exception carrying a response code and message, with no cause.
 */
package com.eltetor.mobileadssdk.internal

internal class ResponseCodeException(message: String, code: Int) :
  AdException("Response code: $code; Message: $message", null)
