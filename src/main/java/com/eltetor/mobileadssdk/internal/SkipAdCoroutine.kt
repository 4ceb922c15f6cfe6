/*
 * Asks the VPAID creative to skip by script, then suspends until the supplied deferred completes.
 */
package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CompletableDeferred

internal class SkipAdCoroutine(
        private val vpaidWebView: VpaidWebView,
        private val skipDeferred: CompletableDeferred<Unit>
) {
    suspend fun run() {
        vpaidWebView.evaluateScript("skipAd();")
        skipDeferred.await()
    }
}
