package com.eltetor.mobileadssdk.internal

/**
 * The name is the request method string that HttpRequest sets on the connection.
 */
internal enum class HttpMethod { GET, POST }
