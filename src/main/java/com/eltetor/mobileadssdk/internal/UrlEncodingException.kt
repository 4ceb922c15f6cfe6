/*
 * AdException whose message names the improperly encoded URL that caused it.
 */
package com.eltetor.mobileadssdk.internal

internal class UrlEncodingException(url: String) : AdException("Url is improperly encoded: $url")
