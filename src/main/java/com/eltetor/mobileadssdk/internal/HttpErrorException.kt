/*
 * An AdException whose message combines the HTTP code, message and body. It has no cause.
 */
package com.eltetor.mobileadssdk.internal

internal class HttpErrorException(code: Int, message: String, body: String?) : AdException(
    "Failed to load VAST XML. Response code: $code; Response message: $message; Response body: $body",
    null
)
