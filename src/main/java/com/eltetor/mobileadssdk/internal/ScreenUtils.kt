/*
 * Measures the screen in pixels. Width and height always use the full REAL bounds. getScreenBounds
 * reads window metrics on API 30 and up, and the default Display on older versions.
 */
package com.eltetor.mobileadssdk.internal

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager

internal object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(context: Context) = getScreenBounds(context, DisplayMode.REAL).width()

    @JvmStatic
    fun getScreenHeight(context: Context) = getScreenBounds(context, DisplayMode.REAL).height()

    /**
     * @param mode - [DisplayMode.REAL] for the full screen bounds, otherwise the bounds reduced by
     * the navigation bar and display cut-out insets
     * @return Rect containing the screen bounds.
     * @see DisplayMode
     */
    @JvmStatic
    fun getScreenBounds(context: Context, mode: DisplayMode): Rect {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            val rawBounds = windowMetrics.bounds

            if (mode == DisplayMode.REAL) {
                rawBounds
            } else {
                // Other modes shrink the bounds by the navigation bar and cut-out insets, so
                // 0,0,1080,2400 with a 126 px bottom bar becomes 0,0,1080,2274.
                val insets = windowMetrics.windowInsets.getInsets(
                    WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout()
                )
                rawBounds.apply {
                    set(left + insets.left, top + insets.top, right - insets.right, bottom - insets.bottom)
                }
            }
        } else {
            // Before API 30 the rect always starts at 0,0. REAL uses getRealMetrics, while other
            // modes use getMetrics, whose size excludes system decorations such as the navigation
            // bar and can therefore be smaller.
            @Suppress("DEPRECATION")
            val display = windowManager.defaultDisplay
            @Suppress("DEPRECATION")
            val metrics = DisplayMetrics()

            @Suppress("DEPRECATION")
            if (mode == DisplayMode.REAL) {
                display.getRealMetrics(metrics)
                Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
            } else {
                display.getMetrics(metrics)
                Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
            }
        }
    }
}
