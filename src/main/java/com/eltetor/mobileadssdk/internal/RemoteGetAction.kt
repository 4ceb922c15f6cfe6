package com.eltetor.mobileadssdk.internal

internal class RemoteGetAction(val url: String) {

    /**
     * Issues a GET with no body through requestForText and returns its result.
     */
    suspend fun run() = HttpRequestHelper.requestForText(url, HttpMethod.GET, null)
}
