package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import kotlinx.coroutines.launch

/**
 * Starts the VPAID ad if one is loaded, otherwise asks the SIMID creative to start,
 * and ends the ad when neither is present.
 */
internal suspend fun FullscreenAdActivity.startAd() {
    // VPAID takes precedence, and the SIMID creative is started only when no VPAID ad is loaded.
    val vpaid = vpaidAd
    if (vpaid != null) {
        // playAd runs in the ad's own scope, so this returns without waiting for it.
        vpaid.mainScope.launch { vpaid.playAd() }
    } else {
        val simid = simidAd
        if (simid != null) {
            simid.bridge.requestWithTimeout(SimidPlayerMessage.AD_SKIPPED, null, null)
        } else {
            onAdEnded()
        }
    }
}
