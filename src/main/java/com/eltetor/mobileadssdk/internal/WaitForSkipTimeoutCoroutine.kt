/*
 * Registers a MediaEndedCompletionListener holding the deferred before asking for a skip, then
 * waits up to 1500 ms for the deferred to complete. On timeout it calls onMediaEnded on every
 * listener itself.
 */
package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal class WaitForSkipTimeoutCoroutine(
    private val vpaidWebView: VpaidWebView
) {
    suspend fun run() {
        val skipDeferred = CompletableDeferred<Unit>()
        vpaidWebView.listeners.add(MediaEndedCompletionListener(skipDeferred, vpaidWebView))

        try {
            withTimeout(1500L) {
                SkipAdCoroutine(vpaidWebView, skipDeferred).run()
            }
        } catch (ex: TimeoutCancellationException) {
            vpaidWebView.listeners.forEach { it.onMediaEnded() }
        }
    }
}
