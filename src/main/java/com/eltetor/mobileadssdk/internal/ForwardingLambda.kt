/*
 * Passes a click URL and its screen point on to the view's click listener.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Point

private class ForwardingLambda(private val holder: VastResourceView) : (String, Point) -> Unit {
  override fun invoke(url: String, point: Point): Unit = holder.clickListener(url, point)
}
