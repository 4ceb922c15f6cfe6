/*
 * Shows an image loaded from a URL in a background coroutine and fits it centered. Touches go
 * through a gesture detector to a click handler. The touch and error callbacks start as no-ops and
 * can be replaced through the setters.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Point
import android.widget.ImageView
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ImageUrlView(context: FullscreenAdActivity, url: String) : ImageView(context) {

    internal var imageTouchListener: (Point) -> Unit = NoOpPointHandler
    @JvmField internal var errorListener: (message: String) -> Unit = {}

    fun setImageOnTouchListener(listener: (Point) -> Unit) {
        imageTouchListener = listener
    }

    fun setErrorListener(listener: (message: String) -> Unit) {
        errorListener = listener
    }

    init {
        // The load runs on the IO dispatcher in a new scope not tied to the view's lifecycle.
        // Failures go to an error handler that is given this view.
        CoroutineScope(Dispatchers.IO + CoroutineErrorHandler(CoroutineExceptionHandler, this@ImageUrlView)).launch {
            CachedImageLoadCoroutine(url, this@ImageUrlView).load()
        }
        scaleType = ScaleType.FIT_CENTER
        val gestureDetector = AdViewUtils.createGestureDetector(context, ClickHandler(this))
        setOnTouchListener { _, motionEvent ->
            return@setOnTouchListener gestureDetector.onTouchEvent(motionEvent)
        }
    }
}
