/*
 * Hides the ad's iframe and native view, reports a null result for the given timer, then sends a
 * skip request carrying an expectation-failed code and ends the session with STOP.
 */
package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

internal class HideIframeTimeoutCoroutine(
    private val owner: AdViewSimidBridge,
    private val timer: Long
) {
    suspend fun run() {
        WebViewScripts.evaluateJs(owner.webView, "hideIframe()")
        val mView = owner.listener.view
        mView.hide()
        // Both views are already hidden before the result is sent.
        owner.sendResult(timer, null)

        val params = JSONObject()
        params.put(
            "code",
            HTTPConstants.HTTP_EXPECTATION_FAILED
        )
        // Waits at most 1500 ms for the skip request reply; a timeout goes to onRequestTimeout,
        // and the session stops either way.
        try {
            withTimeout(1500) {
                owner.sendMessageAndAwait(
                    SimidPlayerMessage.skipAdRequest,
                    params
                )
            }
        } catch (e: TimeoutCancellationException) {
            owner.onRequestTimeout(
                SimidPlayerMessage.skipAdRequest,
                e
            )
        }
        // Reached after a reply or a timeout; any other exception from the request propagates and
        // skips this call.
        owner.handleSessionEnd(SessionEndReason.STOP)
    }
}
