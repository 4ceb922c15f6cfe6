/*
 * Turns one ad event into its effects on one controller: each branch writes a log line, some
 * change the controller's state, and then the matching listener callback gets the controller's ad
 * unit ID. Load and show failures also drop the controller's last cached ad from the cache service
 * before the state returns to IDLE. The event and controller are fixed at construction and are the
 * only inputs dispatch reads, so each instance stands for a single event.
 */
package com.eltetor.mobileadssdk

import com.eltetor.mobileadssdk.common.BMALog
import com.eltetor.mobileadssdk.internal.AdEvent
import com.eltetor.mobileadssdk.internal.AdEventType
import com.eltetor.mobileadssdk.internal.AdModel
import com.eltetor.mobileadssdk.internal.AdState
import com.eltetor.mobileadssdk.internal.AdUnitCacheService
import com.eltetor.mobileadssdk.internal.MatchesModelPredicate

/**
 * Logs an ad event, updates the controller state and forwards the event to its listener.
 */
internal class AdEventDispatcher(
    private val event: AdEvent,
    private val controller: AdController
) {
    /**
     * The listener is read from the controller at dispatch time and may be null, in which case
     * only logging, state and cache changes happen.
     */
    fun dispatch() {
        when (event.type) {
            AdEventType.AD_LOADED -> {
                BMALog.i("BMAS", controller.logTag + " ad loaded")

                // State is written before the callback, so anything the listener calls on the
                // controller already sees LOADED.
                controller.state = AdState.LOADED
                controller.adListener?.onAdLoaded(controller.adUnitId)
            }
            AdEventType.AD_LOAD_FAILED -> {
                // Failures log at the event's own severity and attach event.cause, while the other
                // events log at info level.
                BMALog.log(
                    event.severity,
                    "BMAS",
                    "${controller.logTag} ad load failed. ${event.message}",
                    event.cause
                )

                // Cache error
                // Skipped when no ad was cached. Otherwise the last cached ad is removed from its
                // unit's records, while holding the cache lock.
                controller.lastCachedAd?.let {
                    synchronized(AdUnitCacheService) {
                        AdUnitCacheService.popAdInternal(
                            controller.adUnitId,
                            AdModel::class,
                            MatchesModelPredicate(it)
                        )
                    }
                }

                // IDLE is set after the cache cleanup and before the listener is told, so a reload
                // started from onAdLoadFailed sees IDLE.
                controller.state = AdState.IDLE
                controller.adListener?.onAdLoadFailed(controller.adUnitId, event.message)
            }
            // Opened, clicked, impression and video events only log and notify; they leave the
            // controller state unchanged.
            AdEventType.AD_OPENED -> {
                BMALog.i("BMAS", controller.logTag + " ad opened")

                controller.adListener?.onAdOpened(controller.adUnitId)
            }
            AdEventType.AD_CLOSED -> {
                BMALog.i("BMAS", controller.logTag + " ad closed")

                // Closing ends the show, so the controller goes back to IDLE before onAdClosed
                // runs.
                controller.state = AdState.IDLE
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

                // Here the cached ad itself is passed to removeAd, not a matching predicate as in
                // the load-failure branch.
                controller.lastCachedAd?.let { AdUnitCacheService.removeAd(controller.adUnitId, it) }

                controller.state = AdState.IDLE
                controller.adListener?.onAdShowFailed(controller.adUnitId, event.message)
            }
            // Only an EltetorRewardedAd.AdListener receives the reward; for any other listener, or
            // none, the as? cast yields null and nothing is logged or called.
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
