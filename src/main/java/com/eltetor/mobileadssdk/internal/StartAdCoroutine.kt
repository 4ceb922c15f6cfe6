package com.eltetor.mobileadssdk.internal

internal class StartAdCoroutine(
        private val adController: VpaidWebView
) {
    fun run() {
        try {
            adController.evaluateScript("startAd();")
            // The timeout starts only after startAd() is dispatched; any throw is reported to
            // every listener instead.
            adController.timeoutJob.start()
        } catch (ex: Throwable) {
            adController.listeners.forEach {
                it.onAdError(VpaidStartException().message, ex)
            }
        }
    }
}
