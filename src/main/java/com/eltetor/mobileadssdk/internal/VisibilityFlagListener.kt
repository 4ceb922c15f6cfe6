/*
 * Enables closing on the owning close button when its animation ends, cancelled animations
 * included.
 */
package com.eltetor.mobileadssdk.internal

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class VisibilityFlagListener(private val owner: CloseButtonView) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        owner.closeEnabled = true
    }
}
