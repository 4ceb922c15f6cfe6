package com.eltetor.mobileadssdk.internal

import android.graphics.Point

/** @noinspection ALL*/
internal class ClickHandler(private val target: ImageUrlView) : (Point) -> Unit {
    /**
     * The touch listener receives the point before performClick runs.
     */
    override fun invoke(it: Point) {
        this@ClickHandler.target.imageTouchListener.invoke(it)
        this@ClickHandler.target.performClick()
    }
}
