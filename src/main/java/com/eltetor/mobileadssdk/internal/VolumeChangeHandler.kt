/*
 * Passes each volume to the fullscreen activity; the second flag is true only at exactly 0.0.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity

internal class VolumeChangeHandler(private val activity: FullscreenAdActivity) : Function1<Float, Unit> {

    override fun invoke(volume: Float) {
        activity.applyVolume(volume, volume == 0.0f)
    }
}
