package com.eltetor.mobileadssdk.internal

/**
 * @noinspection ALL
 */
public class HttpResponse(
    public val statusCode: Int,
    public val message: String,
    public val body: Any?,
    public val text: String?,
)
