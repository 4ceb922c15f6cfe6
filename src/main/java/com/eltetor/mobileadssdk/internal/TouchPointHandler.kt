package com.eltetor.mobileadssdk.internal

import android.graphics.Point

class TouchPointHandler(private val owner: SimidAdView) : (String?, Point?) -> Unit {
    override fun invoke(text: String?, point: Point?) {
        // The click is forwarded unless the bridge is both ready and still open.
        if (owner.bridge.getReady() && !owner.bridge.getClosed()) {
            return
        }
        owner.adListener.onAdClicked(point, true, text)
    }
}
