/*
 * Gathers the ad model's identifiers, media url, fullscreen state and skip state, together with
 * the current screen size, into one AdRequestParams. It then hands those params and the event list
 * to VastTracker.trackEvents. The caller supplies what the model cannot: the playhead, the
 * verification reason, the error code and the click position, any of which may be null.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Point
import com.eltetor.mobileadssdk.SdkCore

internal class VastTrackingCoroutine(
    private val events: List<VastTrackingEvent>,
    private val adModel: VastAdModel,
    private val playheadMillis: Long?,
    private val reason: VerificationFailureReason?,
    private val errorCode: TextSource?,
    private val clickPosition: Point?,
) {
    suspend fun run() {
        // creativeId fills the universal ad id slot, and adId fills the ad serving id slot.
        val universalAdId = adModel.creativeId
        val adServingId = adModel.adId
        val assetUri = adModel.videoUrl
        val muted: Boolean? = null
        val fullscreen = adModel.isFullScreenAd
        // Any non-null skip offset, zero included, marks the ad as skippable.
        val skippable = adModel.skipOffset != null
        // appContext must be set before this runs, or the call throws a NullPointerException.
        val width = ScreenUtils.getScreenWidth(SdkCore.appContext!!)
        val height = ScreenUtils.getScreenHeight(SdkCore.appContext!!)
        // The arguments are positional, so their order matters. muted stays null: the model holds
        // no mute state.
        VastTracker.trackEvents(
            events,
            AdRequestParams(
                universalAdId,
                adServingId,
                playheadMillis,
                assetUri,
                muted,
                fullscreen,
                skippable,
                width,
                height,
                reason,
                errorCode,
                clickPosition,
            ),
        )
    }
}
