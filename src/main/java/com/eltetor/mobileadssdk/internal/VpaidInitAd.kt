/*
 * Sends the VPAID initAd call to the creative's web view, passing the screen size and the model's
 * extras. Both an unsupported version and any thrown error end as onAdError calls on every
 * listener.
 */
package com.eltetor.mobileadssdk.internal

internal suspend fun initAd(version: String?, webView: VpaidWebView) {
    runCatching {
        // Only "2.0" is evaluated. Any other version reports UnsupportedVpaidVersionException to
        // every listener.
        when (version) {
            "2.0" -> {
                // Size is sent in density-independent units, and a null url becomes an empty
                // string.
                val width = (ScreenUtils.getScreenWidth(webView.context) / DisplayUtils.density()).toInt()
                val height = (ScreenUtils.getScreenHeight(webView.context) / DisplayUtils.density()).toInt()
                val command =
                    "initAd($width, $height, '${webView.vpaidModel.extras?.jsEscape() ?: ""}');"
                webView.evaluateScript(command)
            }

            else -> {
                // A null version also ends up in this branch, and the exception is built with that
                // null.
                webView.listeners.forEach {
                    it.onAdError(UnsupportedVpaidVersionException(version).message, null)
                }
            }
        }
    }.onFailure { t ->
        webView.listeners.forEach {
            // Thrown failures reach listeners as VpaidInitException with the cause.
            it.onAdError(VpaidInitException().message, t)
        }
    }
}
