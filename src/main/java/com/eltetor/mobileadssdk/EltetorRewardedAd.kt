package com.eltetor.mobileadssdk

import android.content.Context
import com.eltetor.mobileadssdk.internal.AdFormat

/**
 * A rewarded ad.
 *
 * A rewarded ad is an ad that allows the user to interact with it to get a reward.
 */
class EltetorRewardedAd(adUnitId: String, context: Context): EltetorAd {
    /**
     * All behaviour is delegated. The REWARDED format is the only difference from the interstitial
     * wrapper.
     */
    private val delegate = AdController(adUnitId, context, AdFormat.REWARDED)

    override fun loadAd() = delegate.loadAd()

    override fun showAd() = delegate.showAd()

    override fun isAvailable() = delegate.isAvailable()

    /**
     * The dispatcher casts the controller's listener to this AdListener type before delivering
     * onUserRewarded. Only a listener set through this method receives the reward event.
     */
    fun setAdListener(listener: AdListener) {
        delegate.adListener = listener
    }

    /**
     * Ad events listener.
     */
    abstract class AdListener: EltetorAd.BaseAdListener {
        /**
         * Called when the user has completed an action which should be rewarded, for example
         * watching a rewarded video.
         *
         * @param adUnitId The ad unit ID of the ad that the user completed the action for.
         */
        open fun onUserRewarded(adUnitId: String) {}

        /**
         * Empty defaults let subclasses override only the events they need.
         */
        override fun onAdOpened(adUnitId: String) {}
        override fun onAdClosed(adUnitId: String) {}
        override fun onAdVideoStarted(adUnitId: String) {}
        override fun onAdImpression(adUnitId: String) {}
        override fun onAdClicked(adUnitId: String) {}
        override fun onAdShowFailed(adUnitId: String, message: String?) {}
        override fun onAdLoaded(adUnitId: String) {}
        override fun onAdLoadFailed(adUnitId: String, message: String?) {}
        override fun onAdVideoCompleted(adUnitId: String) {}
    }
}
