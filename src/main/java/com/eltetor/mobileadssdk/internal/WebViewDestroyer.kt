package com.eltetor.mobileadssdk.internal

internal class WebViewDestroyer(val host: SimidAdView) {

    /**
     * The host's web view is destroyed, and its playback timer and video are stopped, so nothing
     * plays, restarts or rewards the user once the ad has closed.
     */
    fun destroy() {
        host.playbackJob?.cancel()
        host.videoPlayerView.stopPlayback()
        host.webView.destroy()
    }
}
