/*
 * Binds one tracker to its request parameters, so firing it can be set up now and run later from a
 * coroutine.
 */
package com.eltetor.mobileadssdk.internal

/**
 * Wraps tracking of one event with the given request parameters as a suspend call.
 */
internal class TrackEventCoroutine(
    private val event: VastTracker2,
    private val adRequestParams: AdRequestParams,
) {
    suspend fun track() {
        event.track(adRequestParams)
    }
}
