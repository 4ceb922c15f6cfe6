/*
 * Handles a click on a VAST icon. It fires the icon's click trackers with the touch point and
 * opens the click-through URL, and the activity's clickInProgress flag stops repeat clicks.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Point
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity

internal class IconClickListener(
    val activity: FullscreenAdActivity,
    val icon: VastIconModel
) : (String?, Point?) -> Unit {

    override fun invoke(clickThroughUrl: String?, point: Point?) {
        // Only the first click fires trackers and opens the URL. This class never resets the flag.
        if (!activity.clickInProgress) {
            activity.clickInProgress = true

            VastTracker.launchVastTracking(
                icon.clickTrackers,
                icon.parentVastAdModel,
                touchPoint = point
            )

            activity.openClickUrl(
                clickThroughUrl = clickThroughUrl ?: icon.apiFramework
            )
        }
    }
}
