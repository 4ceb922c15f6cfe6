package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CompletableDeferred

internal class DismissListener(private val completion: CompletableDeferred<Unit>, private val owner: VpaidWebView) :
  AdListenerAdapter() {
  /**
   * Completes, then unregisters itself so later stops skip it.
   */
  override fun onAdStopped() {
    completion.complete(Unit)
    owner.listeners.remove(this)
  }
}
