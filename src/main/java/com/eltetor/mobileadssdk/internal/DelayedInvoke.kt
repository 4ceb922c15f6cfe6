package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.delay

/**
 * Waits for the configured timeout and then notifies the timeout listener.
 */
internal suspend fun AdWebView.delayedInvoke() {
    // The listener never fires if the coroutine is cancelled during the delay.
    delay(timeoutMillis)
    timeoutListener.invoke()
}
