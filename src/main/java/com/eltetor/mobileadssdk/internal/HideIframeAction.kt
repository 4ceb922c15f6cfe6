/*
 * Runs the JavaScript call hideIframe() in the SimidBridge's web view.
 */
package com.eltetor.mobileadssdk.internal

/** @noinspection ALL*/
internal class HideIframeAction(private val host: SimidBridge) {
    fun run() {
        host.webView.evaluateScript("hideIframe()")
    }
}
