package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CompletableDeferred

internal suspend fun stopAdAndAwait(
    bridge: VpaidWebView,
    deferred: CompletableDeferred<Any?>,
) {
    // The caller completes the deferred; this call returns only when that happens.
    WebViewScripts.runScript(bridge, "stopAd();")
    deferred.await()
}
