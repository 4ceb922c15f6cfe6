/*
 * Tells the SIMID bridge that the ad closed, as a suspend step.
 */
package com.eltetor.mobileadssdk.internal

internal class NotifyAdClosedCoroutine(
    private val adSession: SimidAdView
) {
    /**
     * This only notifies the bridge that the ad closed, and awaits nothing else.
     */
    suspend fun run() {
        adSession.bridge.notifyAdClosed()
    }
}
