package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class AdRemainingTimePoller(
    private val adView: VpaidWebView
) {

    companion object {
        /**
         * Parses [adRemainingTimeJsResult] and, if successful,
         * notifies the listeners of [adView] of the current ad position.
         */
        fun notifyRemainingTime(scope: CoroutineScope, adView: VpaidWebView, adRemainingTimeJsResult: String?) {
            // A null, non-numeric or -1 result is dropped, as is any result before a duration is
            // known. With a 30000 ms duration and a result of 12.5, the position is 30000 - 12500
            // = 17500 ms.
            val result = runCatching { adRemainingTimeJsResult!!.toFloat() }.getOrNull() ?: return
            val durationMillis = adView.durationMillis ?: return
            if (result == -1f) return
            val remainingTimeInMillis = (result * 1000).toLong()
            val adPositionMillis = durationMillis - remainingTimeInMillis
            adView.listeners.forEach { it.onProgress(adPositionMillis) }
        }
    }

    /**
     * While the state is [PlayerState.STARTED], fetches the ad remaining time every 200ms
     * and notifies the listeners; returns once the ad view is destroyed.
     */
    suspend fun poll(scope: CoroutineScope) {
        while (true) {
            if (adView.destroyed) return
            if (adView.state == PlayerState.STARTED) {
                // The script result arrives in a callback, so a new request can be sent before the
                // previous one answers.
                adView.evaluateScript("getAdRemainingTime();") { notifyRemainingTime(scope, adView, it) }
            }
            delay(200)
        }
    }
}
