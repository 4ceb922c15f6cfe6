/*
 * Listens for ad events and finishes the fullscreen ad activity once showing or loading the ad
 * fails.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity

internal class CloseOnFailureListener(
    private val activity: FullscreenAdActivity,
) : AdEventListener {
    override fun onAdEvent(event: AdEvent) {
        // Other event types leave the activity open.
        if (event.type == AdEventType.AD_SHOW_FAILED || event.type == AdEventType.AD_LOAD_FAILED) {
            activity.finishActivity()
        }
    }
}
