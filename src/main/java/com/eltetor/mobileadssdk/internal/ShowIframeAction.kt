/*
 * Calls the page's showIframe() script in the bridge's web view.
 */
package com.eltetor.mobileadssdk.internal

internal class ShowIframeAction(private val owner: SimidBridge) {

    suspend fun run() {
        owner.webView.evaluateScript("showIframe()")
    }
}
