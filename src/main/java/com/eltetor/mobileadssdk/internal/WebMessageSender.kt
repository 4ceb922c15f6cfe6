/*
 * Sends a string message to the SIMID web view by calling its sendMessage script function.
 */
package com.eltetor.mobileadssdk.internal

internal class WebMessageSender(
    private val bridge: SimidBridge,
    private val message: String
) {
    fun send() {
        bridge.webView.evaluateScript("sendMessage('$message')")
    }
}
