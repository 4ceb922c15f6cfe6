package com.eltetor.mobileadssdk.internal

internal class WebMessageSender(
    private val webView: SimidBridge,
    private val message: String
) {
    fun send() {
        JavascriptEvaluator.evaluate(webView.webView, "sendMessage('$message')")
    }
}
