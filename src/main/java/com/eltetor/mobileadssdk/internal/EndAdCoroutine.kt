/*
 * Wraps the activity's end-of-ad call as a suspend invocable, so a coroutine can end the ad.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import kotlinx.coroutines.CoroutineScope

internal class EndAdCoroutine(private val activity: FullscreenAdActivity) {
    @Suppress("UNUSED_PARAMETER")
    suspend operator fun invoke(scope: CoroutineScope) {
        // The scope is unused, and ending the ad is the only step.
        activity.onAdEnded()
    }
}
