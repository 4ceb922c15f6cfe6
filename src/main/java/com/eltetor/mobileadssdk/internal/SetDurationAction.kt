/*
 * Stores a reported video duration on the fullscreen activity. A fractional Number is truncated,
 * so 12.9 becomes 12.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity

internal class SetDurationAction(
    private val activity: FullscreenAdActivity,
) : (Number) -> Unit {
    override fun invoke(duration: Number) {
        activity.videoDuration = duration.toLong()
    }
}
