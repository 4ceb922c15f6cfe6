package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CompletableDeferred

/**
 * Asks the VPAID creative to stop by running its stopAd script, then suspends on the deferred.
 * Cancelling the caller, for example through a timeout, ends the wait.
 */
internal suspend fun stopAdAndAwait(
    bridge: VpaidWebView,
    deferred: CompletableDeferred<Unit>,
) {
    // The caller completes the deferred; this call returns only when that happens.
    bridge.loadScript("stopAd();")
    deferred.await()
}
