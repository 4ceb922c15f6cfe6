/*
 * Turns a confirmed single tap into a screen point rounded from its raw coordinates and hands it
 * to the tap action.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Point
import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.roundToInt

internal class TapConfirmListener(private val tapListener: ClickPointAction) : GestureDetector.SimpleOnGestureListener() {
  /**
   * Claiming the down event lets the detector go on to recognise the tap.
   */
  override fun onDown(e: MotionEvent): Boolean = true

  override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
    val x = e.rawX.roundToInt()
    val y = e.rawY.roundToInt()
    val point = Point(x, y)

    tapListener.invoke(point)

    return true
  }
}
