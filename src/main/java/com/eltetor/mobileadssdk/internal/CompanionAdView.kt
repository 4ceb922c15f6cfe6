/*
 * Sizes a fullscreen companion ad view. The init block applies centered FrameLayout params from
 * computeSize(), and onConfigurationChanged recomputes width and height only when the orientation
 * value actually changes. computeSize starts from the screen size. For iframe or static JavaScript
 * companions, it scales the declared companion size to fit the screen while keeping its aspect
 * ratio. Any other kind fills the screen.
 */
package com.eltetor.mobileadssdk.internal

import android.content.res.Configuration
import android.view.Gravity
import android.widget.FrameLayout
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import kotlin.math.roundToInt

internal class CompanionAdView(
    activity: FullscreenAdActivity,
    private val companionResource: CompanionResource,
    clickListener: AdClickHandler,
    errorListener: CompanionLoadErrorHandler,
) : VastResourceView(
    activity,
    companionResource,
    clickListener,
    errorListener
) {
    /**
     * Starts undefined, so the first real orientation always triggers a resize.
     */
    private var orientation: Int = Configuration.ORIENTATION_UNDEFINED

    init {
        val size = computeSize()

        val params = FrameLayout.LayoutParams(
            size.width,
            size.height
        ).apply {
            gravity = Gravity.CENTER
        }

        layoutParams = params
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val value = newConfig.orientation
        if (value == orientation) return

        orientation = value

        val size = computeSize()

        // If no layout params are set, only the stored orientation is updated.
        layoutParams?.apply {
            width = size.width
            height = size.height
        }
    }

    fun computeSize(): AdSize {
        val size = AdSize(
            ScreenUtils.getScreenWidth(context),
            ScreenUtils.getScreenHeight(context),
        )

        with(companionResource) {
            if (
                type == CreativeType.IFRAME_RESOURCE ||
                (type == CreativeType.STATIC_RESOURCE &&
                        staticResourceType == ResourceKind.JAVASCRIPT)
            ) {
                val wFactor: Float = (width.toFloat() / size.width.toFloat())
                val hFactor: Float = (height.toFloat() / size.height.toFloat())

                // Taking the larger factor makes the limiting side fit exactly. For example, a
                // 300x250 companion on a 1080x1920 screen gives factors 0.278 and 0.130. The
                // factor is 0.278, so the size becomes 1080x900.
                val factor = maxOf(wFactor, hFactor)
                size.width = (width.toFloat() / factor).roundToInt()
                size.height = (height.toFloat() / factor).roundToInt()
            }
        }

        return size
    }
}
