/*
 * Fires one VAST tracking event with a default AdRequestParams rather than with values taken from
 * an ad.
 */
package com.eltetor.mobileadssdk.internal

internal class TrackWithoutParamsCoroutine(private val event: VastTrackingEvent) {

    /**
     * Passes empty params, so no ad model, progress or touch point reach the tracker.
     */
    suspend fun execute() = event.track(AdRequestParams())
}
