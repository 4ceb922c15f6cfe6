/*
 * A full-screen ad type that passes every load, show and availability call to one AdController
 * built with the INTERSTITIAL format. It stores the listener on that controller, where the
 * dispatcher reads it. The nested AdListener gives empty bodies for all callbacks, so apps
 * override only the ones they need.
 */
package com.eltetor.mobileadssdk

import android.content.Context
import com.eltetor.mobileadssdk.internal.AdFormat

/**
 * An interstitial ad.
 *
 * An interstitial ad is an ad that is shown in full screen.
 */
class EltetorInterstitialAd(adUnitId: String, context: Context): EltetorAd {
    /**
     * Created once per instance; the ad unit ID and context are passed only to this controller.
     */
    private val delegate = AdController(adUnitId, context, AdFormat.INTERSTITIAL)

    override fun loadAd() = delegate.loadAd()

    override fun showAd() = delegate.showAd()

    override fun isAvailable() = delegate.isAvailable()

    /**
     * Each call replaces the earlier listener, and events dispatched afterwards go to the new one.
     */
    fun setAdListener(listener: AdListener) {
        delegate.adListener = listener
    }

    /**
     * Ad events listener.
     */
    abstract class AdListener: EltetorAd.BaseAdListener {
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
