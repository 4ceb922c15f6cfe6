package com.eltetor.mobileadssdk.internal

internal class AdErrorAction(private val view: SimidAdView) : (AdErrorCode) -> Unit {
    override fun invoke(errorCode: AdErrorCode) {
        with(view) {
            // The error code is sent to the ad's error URLs with the current playback position.
            VastTracker.launchVastTracking(
                vastAdModel.errors,
                vastAdModel,
                playbackPosition,
                error = errorCode,
            )
        }
    }
}
