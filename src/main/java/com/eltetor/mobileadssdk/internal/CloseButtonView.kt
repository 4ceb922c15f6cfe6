/*
 * Builds the close control of a fullscreen ad: a padded frame at the top-start corner. It holds a
 * close icon, hidden at first, overlaid by a round countdown text of the same 25dp size. Clicks
 * anywhere on the frame reach the close action only while closeEnabled is true. fadeIn clears that
 * flag and fades the view in over 500 ms, handing the end of the animation to
 * VisibilityFlagListener.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.eltetor.mobileadssdk.R
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity

internal class CloseButtonView(context: FullscreenAdActivity, val closeClickListener: FullscreenCloseAction) : FrameLayout(context) {

    val closeButton: ImageView = ImageView(context)
    val countdownView: TextView = TextView(context)

    var closeEnabled: Boolean = false
    var closeShown: Boolean = false
    var title: String = ""

    init {
        closeButton.layoutParams = LayoutParams(dpToPx(25).value, dpToPx(25).value)
        closeButton.visibility = View.GONE
        closeButton.setImageResource(R.drawable.close)
        closeButton.contentDescription = "Close button"

        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            countdownView, 10, 17, 1, TypedValue.COMPLEX_UNIT_SP
        )
        // Shares the icon's LayoutParams object, so both children occupy the same 25dp square.
        countdownView.layoutParams = closeButton.layoutParams
        countdownView.setTextColor(Color.WHITE)
        countdownView.gravity = Gravity.CENTER
        countdownView.setBackgroundResource(R.drawable.semi_transparent_circle)

        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.TOP or Gravity.START
        layoutParams = lp
        val padding = dpToPx(25).value
        setPadding(padding, padding, padding, padding)

        addView(closeButton)
        addView(countdownView)

        // The listener sits on the frame, so the 25dp padding around the icon also counts as a hit
        // area.
        setOnClickListener { onCloseClick(it) }
    }

    private fun onCloseClick(v: View) {
        if (closeEnabled) {
            closeClickListener.invoke()
        }
    }

    fun fadeIn() {
        closeEnabled = false
        alpha = 0.0f
        animate().alpha(1.0f).setDuration(500).setListener(VisibilityFlagListener(this))
    }
}
