/*
 * Runs a skip sequence over one SimidBridge in a single suspend call: it hides the iframe by
 * WebView script, tells the listener's skip handler, sends a result, runs a time-limited
 * handshake, then ends the session.
 */
package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

class HideIframeSkipCoroutine(
    private val host: SimidBridge,
    private val timeoutMillis: Long,
) {
    /**
     * Order: hide, signal skip, send result, then wait up to 1500 ms for a handshake. A timeout is
     * reported rather than rethrown, so the session still ends as SKIP.
     */
    suspend fun run() {
        WebViewScripts.evaluate(host.webView, "hideIframe()")

        host.listener.skipHandler.onSkip()
        host.sendResult(timeoutMillis, null)

        try {
            withTimeout(1500) {
                HandshakeCoroutine(host).run()
            }
        } catch (t: TimeoutCancellationException) {
            // Only a handshake timeout is caught here; any other exception from the handshake
            // propagates and skips handleSessionEnd.
            host.onRequestTimeout(SimidPlayerMessage.handshake, t)
        }

        host.handleSessionEnd(SessionEndReason.SKIP)
    }
}
