package com.eltetor.mobileadssdk.internal

import android.graphics.Point
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity

/**
 * Click listener for a companion ad. On the first click it fires the
 * [VastCompanionAdModel.clickTrackers], reports the click and opens the given
 * URL or, if none is given, the [VastCompanionAdModel.mediaUrl].
 */
internal class AdClickHandler(
    private val activity: FullscreenAdActivity,
    private val clickData: VastCompanionAdModel
) : (String?, Point?) -> Unit {

    override fun invoke(url: String?, touchPoint: Point?) {
        // The flag lives on the activity, so it guards every handler sharing that activity.
        // Nothing here clears it, so later clicks are ignored.
        if (activity.clickInProgress) return
        activity.clickInProgress = true
        VastTracker.launchVastTracking(clickData.clickTrackers, clickData.parentVastAdModel, touchPoint = touchPoint)
        ListenerRegistry.dispatchEvent(
            activity.vastAdModel.index,
            AdEventType.AD_CLICKED
        )
        // A non-null first argument takes the place of the media URL.
        val clickUrl = url ?: clickData.mediaUrl
        activity.openClickUrl(clickUrl)
    }
}
