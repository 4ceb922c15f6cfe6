package com.eltetor.mobileadssdk.internal

/** @noinspection ALL*/
internal class HideIframeAction(private val host: SimidBridge) {
    fun run() {
        val webView = host.webView
        // Evaluated as is, so the page in the web view needs a hideIframe function.
        val expression = "hideIframe()"
        webView.evaluateScript(expression)
    }
}
