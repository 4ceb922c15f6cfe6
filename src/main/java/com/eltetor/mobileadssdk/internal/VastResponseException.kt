/*
 * Ad exception with no cause whose message carries the VAST response code, message and body.
 */
package com.eltetor.mobileadssdk.internal

internal class VastResponseException(
    responseCode: Int,
    message: String,
    responseBody: String?
) : AdException("Failed to load VAST XML. Response body is missing. Response code: $responseCode; Response message: $message; Response body: $responseBody", null)
