/*
 * Switches a fullscreen ad activity to its closable state. It releases the ads, hides the
 * countdown, and shows and enables the close button once, then decides what stays on screen. For
 * SIMID and VPAID ads, a companion view is shown and the close controls fade in; when there is no
 * companion, the activity is finished instead. Other ad types call showCompanion() without
 * checking for a companion.
 */
package com.eltetor.mobileadssdk.internal

import android.view.View
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity

internal class ShowCloseButtonCoroutine(private val activity: FullscreenAdActivity) {

    suspend fun execute() {
        activity.apply {
            releaseAds()
            // The closeShown guard makes repeat calls leave the close button state as it is.
            if (!closeAndCountdownView.closeShown) {
                if (closeAndCountdownView.countdownView.visibility != View.GONE) {
                    closeAndCountdownView.countdownView.visibility = View.GONE
                }
                closeAndCountdownView.closeButton.visibility = View.VISIBLE
                closeAndCountdownView.closeShown = true
                closeAndCountdownView.closeEnabled = true
            }

            val adTypeValue = adType
            if ((adTypeValue === FullscreenAdActivity.AdType.SIMID) || (adTypeValue === FullscreenAdActivity.AdType.VPAID)) {
                var fadeIn = false
                if (companionView != null) {
                    showCompanion()
                    fadeIn = true
                } else {
                    // no companion => finish activity
                    finishActivity()
                }
                if (fadeIn) {
                    closeAndCountdownView.fadeIn()
                }
            } else {
                showCompanion()
            }
        }
    }
}
