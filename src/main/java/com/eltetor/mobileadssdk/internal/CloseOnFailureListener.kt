package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity

internal class CloseOnFailureListener(
    private val activity: FullscreenAdActivity,
) : ModelCallback {
    override fun onModelLoaded(event: AdEvent) {
        // Only show or load failures close the activity; other events are ignored.
        if (event.type == AdEventType.AD_SHOW_FAILED || event.type == AdEventType.AD_LOAD_FAILED) {
            activity.finishActivity()
        }
    }
}
