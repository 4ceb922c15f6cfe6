package com.eltetor.mobileadssdk.internal

/**
 * @noinspection ALL
 */
public class HttpResponse<T>(
    public val statusCode: Int,
    public val message: String,
    public val body: T?,
    public val text: String?,
)
