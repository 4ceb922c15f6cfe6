package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CompletableDeferred

internal class DismissListener(private val completion: CompletableDeferred<Unit>, private val owner: VpaidWebView) :
  AdListenerAdapter() {
  /**
   * Completes, then unregisters itself so later show requests skip it.
   */
  override fun onShowRequested() {
    completion.complete(Unit)
    owner.listeners.remove(this)
  }
}
