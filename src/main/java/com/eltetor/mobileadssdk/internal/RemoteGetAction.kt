package com.eltetor.mobileadssdk.internal

internal class RemoteGetAction(val url: String) {

    /**
     * Issues a GET with no body through postForText and returns its result.
     */
    suspend fun run() = HttpRequestHelper.postForText(url, HttpMethod.GET, null)
}
