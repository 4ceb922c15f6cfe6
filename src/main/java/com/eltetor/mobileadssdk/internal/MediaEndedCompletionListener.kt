/*
 * Completes the deferred when the VPAID view reports that media ended, then removes itself from
 * that view's listeners.
 */
package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CompletableDeferred

internal class MediaEndedCompletionListener(
    private val deferred: CompletableDeferred<Unit>,
    private val vpaidWebView: VpaidWebView,
) : AdListenerAdapter() {
    override fun onMediaEnded() {
        deferred.complete(Unit)
        vpaidWebView.listeners.remove(this)
    }
}
