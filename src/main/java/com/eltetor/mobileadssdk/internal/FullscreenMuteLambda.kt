/*
 * Callback that records a mute toggle on the fullscreen activity and reapplies its current volume,
 * doing nothing when the mute state has not changed.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity

internal class FullscreenMuteLambda(
    private val activity: FullscreenAdActivity,
) : (Boolean) -> Unit {

    override fun invoke(isMuted: Boolean) {
        if (activity.onScreenIconMuted != isMuted) {
            activity.onScreenIconMuted = isMuted
            activity.applyVolume(activity.volume, activity.onScreenIconMuted)
        }
    }
}
