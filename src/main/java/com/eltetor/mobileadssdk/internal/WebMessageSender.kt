package com.eltetor.mobileadssdk.internal

internal class WebMessageSender(
    private val webView: SimidBridge,
    private val message: String
) {
    fun send() {
        webView.webView.evaluateScript("sendMessage('$message')")
    }
}
