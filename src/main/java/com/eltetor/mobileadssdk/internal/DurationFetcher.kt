/*
 * Asks the web view's ad script for its duration in seconds, then stores it and reports it in
 * milliseconds.
 */
package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.fetchAdDuration(webView: VpaidWebView, onDuration: SetDurationAction) = webView.evaluateScript("getAdDuration();") {
    setDurationFromString(webView, onDuration, it)
}

private fun setDurationFromString(webView: VpaidWebView, onDuration: SetDurationAction, str: String?) {
    // A null or non-numeric reply is dropped silently; "15.5" becomes 15500 ms.
    runCatching { str!!.toFloat() }.getOrNull()
        ?.let { (it * 1000).toLong() }
        ?.also {
            webView.durationMillis = it
            onDuration(it)
        }
}
