package com.eltetor.mobileadssdk.internal

/**
 * Wraps tracking of one ad slot with the given request parameters as a suspend call.
 */
internal class AdSlotLoadCoroutine(
    private val adSlot: VastTracker2,
    private val adRequestParams: AdRequestParams,
) {
    suspend fun load() {
        adSlot.track(adRequestParams)
    }
}
