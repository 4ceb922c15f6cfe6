/*
 * Ad error whose text combines the response code and message.
 */
package com.eltetor.mobileadssdk.internal

internal class NoAdsException(message: String, responseCode: Int) : AdException ("No ads available. Response code: $responseCode; Message: $message", null)
