/*
 * A mute toggle made of two stacked icons, with exactly one visible at a time. A click flips the
 * muted flag, passes the new value to the listener and swaps the icons. The flag survives view
 * recreation through a Bundle that wraps the superclass state.
 */
package com.eltetor.mobileadssdk.internal

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.eltetor.mobileadssdk.R
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import com.iab.omid.library.bidstack.Omid

internal class MuteButtonView(
    context: FullscreenAdActivity,
    id: Int,
    muteChangeListener: FullscreenMuteLambda
) : FrameLayout(context) {
    private val volumeOnIcon = ImageView(context)
    private val volumeOffIcon = ImageView(context)
    private var muted = false

    init {
        // Android saves and restores view state only for views that have an id, so this assignment
        // is what makes the saved mute state come back.
        this.id = id
        // Both icons share one 20dp square LayoutParams.
        val params = LayoutParams(
            dpToPx(MUTE_BUTTON_ICON_SIZE_DP).value,
            dpToPx(MUTE_BUTTON_ICON_SIZE_DP).value
        )

        volumeOnIcon.layoutParams = params
        volumeOnIcon.setImageResource(R.drawable.volume_up)
        volumeOnIcon.contentDescription = MUTE_BUTTON_CONTENT_DESCRIPTION
        volumeOffIcon.layoutParams = params
        volumeOffIcon.setImageResource(R.drawable.volume_off)
        // The button starts unmuted, so only the volume-on icon is shown.
        volumeOffIcon.visibility = FrameLayout.GONE
        volumeOffIcon.contentDescription = MUTE_BUTTON_CONTENT_DESCRIPTION

        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // The gravity takes effect only when the parent is a FrameLayout.
            gravity = Gravity.BOTTOM or Gravity.START
        }

        // With wrap-content sizing, the 20dp padding on every side makes the clickable area 20 + 2
        // * 20 = 60dp square.
        val padding = dpToPx(MUTE_BUTTON_PADDING_DP).value
        setPadding(padding, padding, padding, padding)

        addView(volumeOnIcon)
        addView(volumeOffIcon)
        this.layoutParams = layoutParams

        setOnClickListener {
            toggleMute(muteChangeListener, it)
        }
    }

    private fun toggleMute(listener: FullscreenMuteLambda, view: View) {
        Omid.updateLastActivity()

        muted = !muted
        // The listener gets the new state, where true means muted.
        listener.invoke(muted)

        if (muted) {
            volumeOnIcon.visibility = GONE
            volumeOffIcon.visibility = VISIBLE
            return
        }

        volumeOnIcon.visibility = VISIBLE
        volumeOffIcon.visibility = GONE
    }

    override fun onSaveInstanceState(): Parcelable? {
        val state = Bundle()
        state.putBoolean(IS_MUTED_KEY, muted)
        // The superclass state is nested inside the Bundle, so onRestoreInstanceState must unwrap
        // it under the same key.
        state.putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState())

        return state
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // Restoring only updates the icons. The listener is not called, so its side is not
            // told about the restored state.
            muted = state.getBoolean(IS_MUTED_KEY)
            if (muted) {
                volumeOnIcon.visibility = GONE
                volumeOffIcon.visibility = VISIBLE
            } else {
                volumeOnIcon.visibility = VISIBLE
                volumeOffIcon.visibility = GONE
            }

            super.onRestoreInstanceState(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    state.getParcelable(SUPER_STATE_KEY, Parcelable::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    state.getParcelable(SUPER_STATE_KEY)
                }
            )
            return
        }

        // A state that is not a Bundle goes to the superclass unchanged.
        super.onRestoreInstanceState(state)
    }

    companion object {
        private const val MUTE_BUTTON_PADDING_DP = 20
        private const val MUTE_BUTTON_ICON_SIZE_DP = 20
        private const val MUTE_BUTTON_CONTENT_DESCRIPTION = "Mute/Unmute button"
        private const val IS_MUTED_KEY = "IS_MUTED_KEY"
        private const val SUPER_STATE_KEY = "SUPER_STATE_KEY"
    }
}
