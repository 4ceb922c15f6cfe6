/*
 * Waits two seconds, then reports a VPAID start timeout error to every listener of the owning web
 * view on the main thread.
 */
package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class DelayedListenerNotifier(private val owner: VpaidWebView) {
  suspend fun run() {
    delay(2000)

    withContext(Dispatchers.Main) {
      owner.listeners.forEach { it.onAdError(VpaidStartTimeoutException().message, null) }
    }
  }
}
