/*
 * Handles a close request on the fullscreen ad: an interstitial not yet skipped or stopped is
 * skipped on the main thread, SIMID and VPAID ads are torn down on a background dispatcher, and
 * other ads finish the activity.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class FullscreenCloseAction(private val activity: FullscreenAdActivity) : () -> Unit {
    override fun invoke() {
        // On an interstitial that is neither skipped nor stopped, the first close launches
        // skipAd instead of finishing.
        if (!activity.skipped &&
            !activity.adStopped &&
            activity.vastAdModel.isInterstitial
        ) {
            if (activity.skipped) {
                activity.finishActivity()
            } else {
                // Set before the coroutine runs so a second close falls through to the later
                // branches instead of starting another skip.
                activity.skipped = true
                CoroutineScope(Dispatchers.Main).launch { activity.skipAd() }
            }
        } else if (activity.adType == FullscreenAdActivity.AdType.SIMID || activity.adType == FullscreenAdActivity.AdType.VPAID) {
            activity.activityScope.launch(Dispatchers.Default) { activity.teardown() }
        } else {
            activity.finishActivity()
        }
    }
}
