/*
 * Reports a click point to the video view's listener, then performs the view's own click.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Point

internal class PointClickLambda(private val owner: VideoPlayerView) : (Point) -> Unit {

    override fun invoke(point: Point) {
        owner.listener.onAdClicked(point, true, null)
        owner.performClick()
    }
}
