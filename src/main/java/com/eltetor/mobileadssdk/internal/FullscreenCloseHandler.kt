/*
 * Closes a fullscreen ad: releases the ads, fires close trackers at the playhead, reports
 * AD_CLOSED, then finishes the activity.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity

import kotlinx.coroutines.launch

internal suspend fun handleFullscreenClose(activity: FullscreenAdActivity) {
    activity.releaseAds()
    val model = activity.vastAdModel
    VastTracker.launchVastTracking(model.closeTrackers, model, activity.playHeadPosition)

    ListenerRegistry.dispatchEvent(
        activity.vastAdModel.index,
        AdEventType.AD_CLOSED,
    )

    activity.adClosed = true

    // Launched, not awaited, so this returns before the activity finishes.
    activity.activityScope.launch {
        FinishActivityCoroutine(activity).execute()
    }
}
