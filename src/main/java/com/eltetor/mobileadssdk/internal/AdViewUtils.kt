package com.eltetor.mobileadssdk.internal

import android.graphics.Point
import android.view.GestureDetector
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity

internal object AdViewUtils {
    fun createGestureDetector(
        context: FullscreenAdActivity,
        action: (Point) -> Unit,
    ): GestureDetector = GestureDetector(context, TapUpListener(action))

    /**
     * A null result from safe becomes an empty string, so callers always get a non-null value.
     */
    fun runSafely(str: String): String = safe(StringBlock(str)) ?: ""
}
