/*
 * Handles page events for an AdWebView owner. A finished page stops the owner's load timer and is
 * passed on to each pending client. Every navigation attempt marks the owner as loading, launches
 * a FlagResetCoroutine in its scope and reports the URL to the touch listener.
 */
package com.eltetor.mobileadssdk.internal

import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlinx.coroutines.launch

internal class AdWebViewClient(private val owner: AdWebView) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        owner.loadTimer.cancel()
        owner.pendingCallbacks.forEach { client ->
            client.onPageFinished(view, url)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        owner.loading = true
        owner.scope.launch {
            FlagResetCoroutine(owner).run()
        }
        owner.touchListener.invoke(url, null)

        // Returning true keeps the WebView from loading the URL itself.
        return true
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        val url = request?.url?.toString()
        owner.loading = true
        owner.scope.launch {
            FlagResetCoroutine(owner).run()
        }
        owner.touchListener.invoke(url, null)

        // Only this request form is forwarded to pending clients, and only on API 24 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            owner.pendingCallbacks.forEach { client ->
                client.shouldOverrideUrlLoading(view, request)
            }
        }

        return true
    }
}
