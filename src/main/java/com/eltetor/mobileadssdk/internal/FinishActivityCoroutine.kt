/*
 * Closes the given fullscreen ad activity by calling its finish().
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity

internal class FinishActivityCoroutine(val activity: FullscreenAdActivity) {

    suspend fun execute() {
        activity.finish()
    }
}
