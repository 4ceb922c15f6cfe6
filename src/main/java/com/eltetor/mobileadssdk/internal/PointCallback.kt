/*
 * Point callback that ignores both its caller name and its point.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Point

internal object PointCallback : Function2<String, Point, Unit> {
    override fun invoke(caller: String, point: Point) {
        // do nothing
    }
}
