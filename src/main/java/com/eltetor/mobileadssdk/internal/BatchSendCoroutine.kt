package com.eltetor.mobileadssdk.internal

internal class BatchSendCoroutine(
    private val items: List<Any>,
    private val sender: AdRequestParams,
) {
    suspend fun run() {
        // All items are sent with the same request parameters in one call.
        VastTracker.trackEvents(items, sender)
    }
}
