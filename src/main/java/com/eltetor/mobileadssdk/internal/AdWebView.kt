/*
 * Configures a WebView for showing ads: JavaScript and DOM storage are on, zoom and scroll bars
 * are off, the background is transparent, and third-party cookies are accepted on Lollipop and
 * later. Taps go through a GestureDetector to ClickPointAction, and callers register touch and
 * load-timeout listeners through setters. A lazily started coroutine waits timeoutMillis and then
 * fires the timeout listener unless loading is set. destroy cancels that coroutine and its scope
 * before it tears down the view.
 */
package com.eltetor.mobileadssdk.internal

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.view.GestureDetector
import android.view.MotionEvent
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("SetJavaScriptEnabled")
open class AdWebView(context: Context) : WebView(context) {

    internal val timeoutMillis = 10 * 1000L
    internal var touchListener: (String?, Point?) -> Unit = { _, _ -> }
    internal var loading = false
    val baseUrl = "https://cdn.adserver.example/"
    internal val scope = CoroutineScope(Dispatchers.Default)
    internal val pendingCallbacks = ArrayList<WebViewClient>()
    internal var timeoutListener: () -> Unit = {}
    /**
     * Because the job is LAZY, the delay starts only when something starts or joins this job, not
     * when the view is built.
     */
    internal val loadTimer = scope.launch(start = CoroutineStart.LAZY) {
        delay(timeoutMillis)
        // If a link load is still running, the timeout listener is skipped.
        if (loading) {
            return@launch
        }

        timeoutListener()
    }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        }

        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }

        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        settings.builtInZoomControls = false
        settings.displayZoomControls = false

        settings.setSupportZoom(false)
        settings.mediaPlaybackRequiresUserGesture = false
        webViewClient = AdWebViewClient(this)
        webChromeClient = LoggingChromeClient()
        setBackgroundColor(Color.TRANSPARENT)
        overScrollMode = OVER_SCROLL_NEVER

        val gestureDetector = GestureDetector(context, TapConfirmListener(ClickPointAction(this)))
        // Returning true for ACTION_MOVE consumes move events, so the WebView never sees drags and
        // the ad cannot scroll. Every other event goes to the gesture detector and returns false,
        // so the WebView still handles it normally.
        setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                true
            } else {
                gestureDetector.onTouchEvent(event)
                false
            }
        }
    }

    fun addPendingCallback(client: WebViewClient) {
        pendingCallbacks.add(client)
    }

    fun setWebViewOnTouchListener(listener: (String?, Point?) -> Unit) {
        touchListener = listener
    }

    fun setOnLoadTimeoutListener(listener: () -> Unit) {
        timeoutListener = listener
    }

    /**
     * The timer and scope are cancelled first so no timeout callback runs on a destroyed view. The
     * clients are then swapped out, so further page events no longer reach AdWebViewClient or the
     * logging client.
     */
    final override fun destroy() {
        loadTimer.cancel()

        scope.cancel()
        webViewClient = WebViewClient()
        webChromeClient = null
        removeFromParent()
        loadUrl("about:blank")
        super.destroy()
    }
}
