/*
 * Builds the callback FullscreenAdActivity runs when a companion fails to load. It reports the
 * failure to the ad's VAST error trackers, then records it on the activity.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import com.eltetor.mobileadssdk.common.BMALog

/**
 * Runs when a companion fails to load. It fires trackers with COMPANION_LOAD_FAILED at the current
 * play position, sets the activity flag, then logs.
 */
internal class CompanionLoadErrorHandler(val activity: FullscreenAdActivity) : (String?) -> Unit {

    override fun invoke(message: String?) {
        VastTracker.launchVastTracking(
            activity.vastAdModel.errors,
            activity.vastAdModel,
            activity.playHeadPosition,
            error = VastErrorCode.COMPANION_LOAD_FAILED
        )

        // Set after the tracking call is launched, not before it.
        activity.companionFailedToLoad = true

        // The message may be null; it is logged under the "BMAS" tag as given.
        BMALog.w("BMAS", message)
    }
}
