/*
 * Runs sendMessage in the bridge's web view, with the message JSON-quoted into a string literal.
 */
package com.eltetor.mobileadssdk.internal

import org.json.JSONObject

internal class SendMessageScript(
    private val host: SimidBridge,
    private val message: String,
) {
    fun run() {
        host.webView.evaluateScript("sendMessage(${JSONObject.quote(message)})")
    }
}
