package com.eltetor.mobileadssdk.internal

internal class WebViewDestroyer(val host: SimidAdView) {

    /**
     * Only the host's web view is destroyed. Nothing else on the host is touched here.
     */
    fun destroy() {
        host.webView.destroy()
    }
}
