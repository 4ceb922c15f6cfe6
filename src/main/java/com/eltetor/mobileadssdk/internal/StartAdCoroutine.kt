/*
 * Starts the VPAID ad by script and starts the web view's timeout job; any failure is reported to
 * every listener.
 */
package com.eltetor.mobileadssdk.internal

internal class StartAdCoroutine(
        private val vpaidWebView: VpaidWebView
) {
    fun run() {
        try {
            vpaidWebView.evaluateScript("startAd();")
            vpaidWebView.timeoutJob.start()
        } catch (ex: Throwable) {
            vpaidWebView.listeners.forEach {
                it.onAdError(VpaidStartException().message, ex)
            }
        }
    }
}
