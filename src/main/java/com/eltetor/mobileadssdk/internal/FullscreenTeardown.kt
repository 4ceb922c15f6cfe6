package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import kotlinx.coroutines.launch

/**
 * Closes the VPAID ad and asks the SIMID creative to stop.
 */
internal suspend fun FullscreenAdActivity.teardown() {
    // closeAd is launched in the ad's scope, so the SIMID stop request goes out without waiting
    // for it.
    vpaidAd?.let { ad -> ad.mainScope.launch { ad.closeAd() } }
    simidAd?.bridge?.requestWithTimeout(SimidPlayerMessage.AD_STOPPED, SimidStopCode.USER_INITIATED, null)
}
