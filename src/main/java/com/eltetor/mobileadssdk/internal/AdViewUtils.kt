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
     * The SHA-256 hex of [text]; a failed hash becomes an empty string, so callers always get a
     * non-null value.
     */
    fun sha256Hex(text: String): String = runCatching(Sha256HexHash(text)).getOrNull() ?: ""
}
