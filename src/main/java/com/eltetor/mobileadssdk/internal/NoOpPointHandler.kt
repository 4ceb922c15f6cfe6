/*
 * A point callback whose invoke ignores the point and does nothing.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Point

internal object NoOpPointHandler : (Point) -> Unit {
    override fun invoke(point: Point) {
    }
}
