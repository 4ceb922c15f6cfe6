/*
 * Surface view that shrinks one side of its measured size so the box keeps the video's aspect
 * ratio inside the space its parent offers.
 */
package com.eltetor.mobileadssdk.internal

import android.view.SurfaceView
import android.view.View
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity

internal class AspectRatioSurfaceView(context: FullscreenAdActivity) : SurfaceView(context) {
    var videoAspectRatio = 0f
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (videoAspectRatio == 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        var width = View.MeasureSpec.getSize(widthMeasureSpec)
        var height = View.MeasureSpec.getSize(heightMeasureSpec)

        if (height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val aspectRatio = width.toFloat() / height.toFloat()
        // If the video is wider than the space, keep the width and shrink the height; e.g.
        // 1080x1080 with ratio 16/9 gives 1080x607.
        if (videoAspectRatio > aspectRatio) {
            height = (width.toFloat() / videoAspectRatio).toInt()
        } else {
            width = (height.toFloat() * videoAspectRatio).toInt()
        }

        setMeasuredDimension(width, height)
    }
}
