package com.eltetor.mobileadssdk

import com.eltetor.mobileadssdk.common.BMALog
import com.eltetor.mobileadssdk.internal.AdCache
import com.eltetor.mobileadssdk.internal.AdErrorHolder
import com.eltetor.mobileadssdk.internal.AdEvent
import com.eltetor.mobileadssdk.internal.AdEventType
import com.eltetor.mobileadssdk.internal.AdModel
import com.eltetor.mobileadssdk.internal.AdState

/**
 * Logs an ad event, updates the controller state and forwards the event to its listener.
 */
internal class AdEventDispatcher(
    private val event: AdEvent,
    private val controller: AdController
) {
    /**
     * Each branch updates the controller state before notifying the listener, so a callback that
     * reads the state sees the new value.
     */
    fun dispatch() {
        when (event.type) {
            AdEventType.AD_LOADED -> {
                BMALog.i("BMAS", controller.logTag + " ad loaded")

                controller.currentState = AdState.LOADED
                controller.adListener?.onAdLoaded(controller.adUnitId)
            }
            AdEventType.AD_LOAD_FAILED -> {
                BMALog.log(
                    event.severity,
                    "BMAS",
                    "${controller.logTag} ad load failed. ${event.message}",
                    event.cause
                )

                // Cache error
                synchronized(AdCache) {
                    // Skipped when no ad was cached. Otherwise the failure is stored as an
                    // AdErrorHolder under the same ad unit and AdModel key, while holding the
                    // AdCache lock.
                    controller.lastCachedAd?.let {
                        AdCache.store(
                            controller.adUnitId,
                            AdModel::class,
                            AdErrorHolder(it)
                        )
                    }
                }

                // Load failure, close and show failure all return to IDLE. Only AD_LOADED sets
                // LOADED.
                controller.currentState = AdState.IDLE
                controller.adListener?.onAdLoadFailed(controller.adUnitId, event.message)
            }
            // Opened, clicked, impression and video events only log and notify, and leave the
            // state unchanged.
            AdEventType.AD_OPENED -> {
                BMALog.i("BMAS", controller.logTag + " ad opened")

                controller.adListener?.onAdOpened(controller.adUnitId)
            }
            AdEventType.AD_CLOSED -> {
                BMALog.i("BMAS", controller.logTag + " ad closed")

                controller.currentState = AdState.IDLE
                controller.adListener?.onAdClosed(controller.adUnitId)
            }
            AdEventType.AD_CLICKED -> {
                BMALog.i("BMAS", controller.logTag + " ad clicked")

                controller.adListener?.onAdClicked(controller.adUnitId)
            }
            AdEventType.AD_IMPRESSION -> {
                BMALog.i("BMAS", controller.logTag + " ad impression")

                controller.adListener?.onAdImpression(controller.adUnitId)
            }
            AdEventType.AD_SHOW_FAILED -> {
                BMALog.log(
                    event.severity,
                    "BMAS",
                    "${controller.logTag} ad show failed. ${event.message}",
                    event.cause
                )

                // Removes the ad that failed to show from the cache, before the state returns to
                // IDLE.
                AdCache.evict(controller.adUnitId, controller.lastCachedAd)

                controller.currentState = AdState.IDLE
                controller.adListener?.onAdShowFailed(controller.adUnitId, event.message)
            }
            // Without a rewarded listener, for example on an interstitial, the event is dropped
            // without any log line.
            AdEventType.USER_REWARDED -> {
                (controller.adListener as? EltetorRewardedAd.AdListener)?.let {
                    BMALog.i("BMAS", controller.logTag + " ad user rewarded")

                    it.onUserRewarded(controller.adUnitId)
                }
            }
            AdEventType.AD_VIDEO_STARTED -> {
                BMALog.i("BMAS", controller.logTag + " ad video started")

                controller.adListener?.onAdVideoStarted(controller.adUnitId)
            }
            AdEventType.AD_VIDEO_COMPLETED -> {
                BMALog.i("BMAS", controller.logTag + " ad video completed")

                controller.adListener?.onAdVideoCompleted(controller.adUnitId)
            }
        }
    }
}
