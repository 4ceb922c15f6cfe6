package com.eltetor.mobileadssdk.internal

import android.graphics.Point
import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.roundToInt

/**
 * Passes the rounded raw screen point of a single tap to the listener on release, without waiting
 * to rule out a double tap.
 */
internal class TapUpListener(private val listener: (Point) -> Unit) : GestureDetector.SimpleOnGestureListener() {
  override fun onDown(e: MotionEvent): Boolean = true

  override fun onSingleTapUp(e: MotionEvent): Boolean {
    val x = e.rawX.roundToInt()
    val y = e.rawY.roundToInt()
    val point = Point(x, y)

    listener(point)

    return true
  }
}
