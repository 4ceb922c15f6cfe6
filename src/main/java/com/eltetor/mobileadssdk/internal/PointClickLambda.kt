package com.eltetor.mobileadssdk.internal

import android.graphics.Point
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class PointClickLambda(private val owner: VideoPlayerView) : Lambda<Unit>(1),
    Function1<Point, Unit> {

    override fun invoke(point: Point) {
        // Reports the click point to the listener before performClick runs the view's own click
        // handling.
        owner.listener.onClick(point, true, null)
        owner.performClick()
    }
}
