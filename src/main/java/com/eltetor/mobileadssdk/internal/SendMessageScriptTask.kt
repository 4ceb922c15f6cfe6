/*
 * Evaluates sendMessage in the bridge's web view, escaping the message with JSONObject.quote
 * first.
 */
package com.eltetor.mobileadssdk.internal

import org.json.JSONObject

internal class SendMessageScriptTask(
    private val host: SimidBridge,
    private val message: String,
) {
    fun run() {
        host.webView.evaluateScript("sendMessage(${JSONObject.quote(message)})")
    }
}
