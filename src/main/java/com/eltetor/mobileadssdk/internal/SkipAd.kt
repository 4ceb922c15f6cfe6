/*
 * An extension on the fullscreen activity that routes a skip request to the ad view the activity
 * holds. Each ad property is read once into a local, so the null check and the call use the same
 * instance even if the property changes in between.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import kotlinx.coroutines.launch

/**
 * Skips the VPAID ad if one is loaded, otherwise asks the SIMID creative to skip,
 * and ends the ad when neither is present.
 */
internal suspend fun FullscreenAdActivity.skipAd() {
    // VPAID takes precedence, and the SIMID creative is skipped only when no VPAID ad is loaded.
    val vpaid = vpaidAd
    if (vpaid != null) {
        // skipAd runs in the ad's own scope, so this returns without waiting for it.
        vpaid.mainScope.launch { vpaid.skipAd() }
    } else {
        val simid = simidAd
        if (simid != null) {
            // Sends AD_SKIPPED to the creative and leaves both optional arguments null.
            simid.bridge.requestWithTimeout(SimidPlayerMessage.AD_SKIPPED, null, null)
        } else {
            // With neither ad view present, the activity's own end-of-ad path runs at once.
            onAdEnded()
        }
    }
}
