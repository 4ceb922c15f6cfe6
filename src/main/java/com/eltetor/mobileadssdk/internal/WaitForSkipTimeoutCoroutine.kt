package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal class WaitForSkipTimeoutCoroutine(
    private val adController: VpaidWebView
) {
    suspend fun run() {
        val skipDeferred = CompletableDeferred<Unit>()
        // The listener is registered before skipAd() runs, so the ready signal cannot be missed.
        adController.listeners.add(MediaEndedCompletionListener(skipDeferred, adController))

        try {
            withTimeout(1500L) {
                SkipAdCoroutine(adController, skipDeferred).run()
            }
        } catch (ex: TimeoutCancellationException) {
            adController.listeners.forEach { it.onMediaEnded() }
        }
    }
}
