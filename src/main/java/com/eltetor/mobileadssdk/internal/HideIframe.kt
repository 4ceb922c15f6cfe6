package com.eltetor.mobileadssdk.internal

/**
 * Hides the SIMID iframe in the WebView via JavaScript.
 */
internal fun SimidBridge.hideIframe() {
    // Relies on the page loaded in webView defining a global hideIframe function.
    webView.evaluateScript("hideIframe()")
}
