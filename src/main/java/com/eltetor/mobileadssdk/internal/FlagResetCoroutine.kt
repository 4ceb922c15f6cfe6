package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.delay

// Clears the web view's loading flag after a short delay.
internal class FlagResetCoroutine(private val adWebView: AdWebView) {
    suspend fun run() {
        // If cancelled during the delay, the flag stays true.
        delay(200L)
        adWebView.loading = false
    }
}
