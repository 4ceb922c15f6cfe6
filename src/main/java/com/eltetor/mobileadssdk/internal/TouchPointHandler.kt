/*
 * Forwards a click to the owner's activity only when the bridge is not ready or is closed; a
 * ready, open bridge swallows it.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Point

internal class TouchPointHandler(private val owner: SimidAdView) : (String?, Point?) -> Unit {
    override fun invoke(url: String?, point: Point?) {
        if (owner.bridge.ready && !owner.bridge.closed) {
            return
        }
        owner.activity.onAdClicked(point, true, url)
    }
}
