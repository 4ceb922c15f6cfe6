/*
 * When the host's base page finishes loading, calls loadVpaid in it with the VPAID URL as a
 * single-quoted JavaScript string; pages finishing at any other url are ignored. The escaping
 * keeps a quote in the URL from ending that literal. Any exception in this step goes to each host
 * listener as a VpaidLoadException message with the exception as cause.
 */
package com.eltetor.mobileadssdk.internal

import android.webkit.WebView
import android.webkit.WebViewClient
import com.eltetor.mobileadssdk.common.BMALog

internal class VpaidPageClient(private val host: VpaidWebView) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        try {
            BMALog.d("BMAS:WEB_VIEW", "onPageFinished, $url")
            if (url != host.baseUrl) {
                return
            }
            val vpaidUrl = host.vpaidModel.vpaidUrl
            // Escape quotes and backslashes before embedding in the JS call.
            val escaped = Regex("['\"\\\\]").replace(vpaidUrl) { match ->
                JsStringEscapes.replacement(match.value)
            }
            host.evaluateScript("loadVpaid('$escaped');")
        } catch (e: Throwable) {
            for (listener in host.listeners) {
                listener.onAdError(VpaidLoadException().message, e)
            }
        }
    }
}
