/*
 * Reports a tap point to the touch listener unless the owner is loading, then always performs a
 * click.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Point

internal class ClickPointAction(private val owner: AdWebView) :
    (Point) -> Unit {
    override fun invoke(point: Point) {
        if (!owner.loading) {
            owner.touchListener.invoke(null, point)
        }
        owner.performClick()
    }
}
