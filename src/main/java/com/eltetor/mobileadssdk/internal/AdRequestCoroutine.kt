package com.eltetor.mobileadssdk.internal

import android.graphics.Point
import com.eltetor.mobileadssdk.SdkCore

internal class AdRequestCoroutine(
    private val items: List<VastTrackingEvent>,
    private val adModel: VastAdModel,
    private val duration: Long?,
    private val options: VerificationFailureReason?,
    private val profile: TextSource?,
    private val screenSize: Point?,
) {
    suspend fun run() {
        val universalAdId = adModel.creativeId
        val adServingId = adModel.adId
        val assetUri = adModel.videoUrl
        val intensity: Boolean? = null
        val symbol = adModel.isFullScreenAd
        val isManaged = adModel.skipOffset != null
        // appContext must be set before this runs, or the call throws a NullPointerException.
        val w = ScreenUtils.getScreenWidth(SdkCore.appContext!!)
        val h = ScreenUtils.getScreenHeight(SdkCore.appContext!!)
        // The arguments are positional, with intensity holding the muted flag (the model holds no
        // mute state), symbol the fullscreen flag and isManaged the skippable flag, so their order
        // matters.
        VastTracker.trackEvents(
            items,
            AdRequestParams(
                universalAdId,
                adServingId,
                duration,
                assetUri,
                intensity,
                symbol,
                isManaged,
                w,
                h,
                options,
                profile,
                screenSize,
            ),
        )
    }
}
