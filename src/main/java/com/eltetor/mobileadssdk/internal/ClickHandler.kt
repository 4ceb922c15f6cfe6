/*
 * Forwards a touch point to the view's imageTouchListener, then fires its performClick, in that
 * order.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Point

/** @noinspection ALL*/
internal class ClickHandler(private val target: ImageUrlView) : (Point) -> Unit {
    override fun invoke(point: Point) {
        target.imageTouchListener.invoke(point)
        target.performClick()
    }
}
