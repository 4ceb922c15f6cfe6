/*
 * Forwards a Point to the view's clickListener, passing null as its first argument.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Point

import kotlin.Unit

internal class PointCallbackAdapter(
    private val view: VastResourceView
) : (Point) -> Unit {
    override fun invoke(point: Point) {
        view.clickListener(null, point)
    }
}
