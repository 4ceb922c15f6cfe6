/*
 * Sizes and places a VAST icon inside a FrameLayout from the icon's dp size and its position
 * strings. It also keeps a flag for whether the icon has been shown, and that flag survives state
 * saves. Visibility follows the flag only when the view is attached, so changing isIconShown while
 * attached doesn't show or hide the icon until the next attach.
 */
package com.eltetor.mobileadssdk.internal

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity

/**
 * Icon view for a VAST icon resource, placed by the icon's horizontal and vertical position.
 */
internal class IconView(context: FullscreenAdActivity, id: Int, val iconModel: VastIconModel, clickListener: IconClickListener, errorListener: LogWarningLambda) : VastResourceView(context, iconModel.vastResource, clickListener, errorListener) {

    internal var isIconShown = false

    init {
        setId(id)

        val iconResource: IconResource = iconModel.vastResource
        val params = FrameLayout.LayoutParams(iconResource.width.dpToPx().value, iconResource.height.dpToPx().value)
        // A numeric horizontal position becomes a left margin, so "20" gives a leftMargin of 20 dp
        // in pixels. Without a number, "right" aligns right and anything else, null included,
        // aligns left.
        iconResource.horizontalPosition?.toIntOrNull()?.let {
            params.leftMargin = it.dpToPx().value
        } ?: run {
            when (iconResource.horizontalPosition) {
                "right" -> params.gravity = Gravity.RIGHT
                else ->
                    params.gravity = Gravity.LEFT
            }
        }

        // Every placement except bottom is pushed down by this 75 dp inset. A numeric vertical
        // value of 10 gives a topMargin of 85 dp in pixels.
        val topMargin = 75.dpToPx().value
        iconResource.verticalPosition?.toIntOrNull()?.let {
            params.topMargin = topMargin + it.dpToPx().value
        } ?: run {
            // Any non-numeric value other than "top", null included, pins the icon to the bottom
            // without the inset.
            // A right alignment set above is kept.
            when (iconResource.verticalPosition) {
                "top" -> {
                    // When the horizontal position was numeric, gravity is still unset here, so
                    // LEFT is added and the left margin counts from the left edge.
                    params.gravity = Gravity.TOP or (params.gravity.takeIf { it == Gravity.RIGHT } ?: Gravity.LEFT)
                    params.topMargin = topMargin
                }
                else ->
                    params.gravity = Gravity.BOTTOM or (params.gravity.takeIf { it == Gravity.RIGHT } ?: Gravity.LEFT)
            }
        }

        layoutParams = params
    }

    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            // Wraps the superclass state in a Bundle. onRestoreInstanceState reads it back with
            // the same key strings, so the keys must match in both methods.
            putBoolean("IS_ICON_SHOWN_KEY", isIconShown)
            putParcelable("SUPER_STATE_KEY", super.onSaveInstanceState())
        }
    }

    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        var state = parcelable
        if (state is Bundle) {
            // Restore layout state
            isIconShown = state.getBoolean("IS_ICON_SHOWN_KEY")

            // Restore Parcelable
            state = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                state.getParcelable("SUPER_STATE_KEY", Parcelable::class.java)
            } else {
                @Suppress("DEPRECATION")
                state.getParcelable("SUPER_STATE_KEY")
            }
        }
        // Receives the unwrapped superclass state, or the raw parcelable when it wasn't a Bundle.
        super.onRestoreInstanceState(state)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        visibility = if (isIconShown) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
