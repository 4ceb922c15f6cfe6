package com.eltetor.mobileadssdk.internal

internal class StartAdCoroutine(
        private val adController: VpaidWebView
) {
    fun run() {
        try {
            adController.evaluateJavascript("startAd();")
            // The timeout starts only after startAd() is dispatched; any throw is reported to
            // every listener instead.
            adController.timeoutJob2.start()
        } catch (ex: Throwable) {
            adController.listeners.forEach {
                it.onAdError(VpaidStartException().message, ex)
            }
        }
    }
}
