/*
 * Stops a VPAID ad and waits for confirmation through a DismissListener bound to a fresh deferred.
 * The wait has a time limit, and once it passes the listeners are told that the ad stopped.
 */
package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal suspend fun waitForStopAd(
    webView: VpaidWebView
) {
    // A new deferred is created on every call, so a completion left over from an earlier stop
    // cannot end this wait.
    val dismissedNotifier = CompletableDeferred<Unit>()

    // Registered before stopAd runs, so an early answer is not missed.
    webView.listeners.add(DismissListener(dismissedNotifier, webView))

    try {
        // Waits at most 1500 ms for the creative to answer stopAd.
        withTimeout(1_500) {
            stopAdAndAwait(webView, dismissedNotifier)
        }
    } catch (_: TimeoutCancellationException) {
        // The creative did not answer stopAd in time; notify the listeners directly.
        for (vpaidListener in webView.listeners) {
            vpaidListener.onAdStopped()
        }
    }
}
