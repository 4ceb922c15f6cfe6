/*
 * Builds a SimidAdView for an activity, taking the VAST model from that activity.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity

internal object SimidAdViewFactory : (FullscreenAdActivity) -> SimidAdView? {
    override fun invoke(activity: FullscreenAdActivity): SimidAdView? {
        // A new view is built on every call; the activity is passed as both the first and the
        // third argument.
        return SimidAdView(activity, activity.vastAdModel, activity)
    }
}
