/*
 * Runs a fixed chain of ad requests off the SDK's callbacks. A successful initialize starts the
 * interstitial, and closing it starts the rewarded ad. Closing that starts a request for a unit
 * with no ad, and the failed load finishes the activity. Each listener extends its ad type's
 * AdListener and delegates the BaseAdListener callbacks to a Callbacks that prints them,
 * overriding only the callbacks that move the chain on. Each ad is added to ads before it loads.
 */
package com.eltetor.mobileadssdk.example

import android.app.Activity
import android.os.Bundle
import com.eltetor.mobileadssdk.EltetorAd
import com.eltetor.mobileadssdk.EltetorInterstitialAd
import com.eltetor.mobileadssdk.EltetorMobileAds
import com.eltetor.mobileadssdk.EltetorRewardedAd

/**
 * A host app's screen: it initializes the SDK, then loads an interstitial ad and shows it when it
 * has loaded, then the same with a rewarded ad, then asks for a unit that has no ad. It prints
 * every callback as it arrives.
 */
class ExampleActivity : Activity() {
    // The SDK holds its ads weakly: the app keeps them while they load and show.
    private val ads = ArrayList<EltetorAd>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only INITIALIZED_SUCCESS starts the chain; INITIALIZING and failure statuses are just
        // printed. A null message adds no suffix, e.g. "initialize: INITIALIZING".
        EltetorMobileAds.initialize(this, API_KEY, "1.0.0", "example") { status, message ->
            println("initialize: $status${message?.let { " ($it)" }.orEmpty()}")
            if (status == EltetorMobileAds.InitializationStatus.INITIALIZED_SUCCESS) loadInterstitial()
        }
    }

    private fun loadInterstitial() {
        val ad = EltetorInterstitialAd("interstitial", this).also(ads::add)
        // The delegate's members replace the AdListener superclass's implementations of the same
        // BaseAdListener callbacks, which is what the suppressed warning reports; the overrides
        // written here win over the delegate, so each of those callbacks prints once.
        @Suppress("DELEGATED_MEMBER_HIDES_SUPERTYPE_OVERRIDE")
        ad.setAdListener(object : EltetorInterstitialAd.AdListener(), EltetorAd.BaseAdListener by Callbacks(::println) {
            // showAd is called from the load callback, so the ad shows as soon as it is ready;
            // closing it is what starts the rewarded ad.
            override fun onAdLoaded(adUnitId: String) = println("$adUnitId: loaded").also { ad.showAd() }
            override fun onAdClosed(adUnitId: String) = println("$adUnitId: closed").also { loadRewarded() }
        })
        ad.loadAd()
    }

    private fun loadRewarded() {
        val ad = EltetorRewardedAd("rewarded", this).also(ads::add)
        @Suppress("DELEGATED_MEMBER_HIDES_SUPERTYPE_OVERRIDE")
        ad.setAdListener(object : EltetorRewardedAd.AdListener(), EltetorAd.BaseAdListener by Callbacks(::println) {
            override fun onAdLoaded(adUnitId: String) = println("$adUnitId: loaded").also { ad.showAd() }
            // onUserRewarded is not one of the callbacks Callbacks prints, so it is printed here.
            override fun onUserRewarded(adUnitId: String) = println("$adUnitId: user rewarded")
            override fun onAdClosed(adUnitId: String) = println("$adUnitId: closed").also { loadUnfilled() }
        })
        ad.loadAd()
    }

    private fun loadUnfilled() {
        val ad = EltetorInterstitialAd("no-such-unit", this).also(ads::add)
        @Suppress("DELEGATED_MEMBER_HIDES_SUPERTYPE_OVERRIDE")
        ad.setAdListener(object : EltetorInterstitialAd.AdListener(), EltetorAd.BaseAdListener by Callbacks(::println) {
            // Only the failure is overridden, so no show is attempted; finishing the activity is
            // what RunExample waits for.
            override fun onAdLoadFailed(adUnitId: String, message: String?) =
                println("$adUnitId: load failed: $message").also { finish() }
        })
        ad.loadAd()
    }

    companion object {
        /** The key the ad server stand-in accepts. */
        const val API_KEY = "0f8d2c1e-5b7a-4c3d-9e6f-1a2b3c4d5e6f"
    }
}

/** Hands each callback, with its unit id and message, to [out]. */
class Callbacks(private val out: (String) -> Unit) : EltetorAd.BaseAdListener {
    override fun onAdLoaded(adUnitId: String) = out("$adUnitId: loaded")
    /**
     * A null message prints as "null", e.g. "rewarded: show failed: null".
     */
    override fun onAdLoadFailed(adUnitId: String, message: String?) = out("$adUnitId: load failed: $message")
    override fun onAdOpened(adUnitId: String) = out("$adUnitId: opened")
    override fun onAdImpression(adUnitId: String) = out("$adUnitId: impression")
    override fun onAdVideoStarted(adUnitId: String) = out("$adUnitId: video started")
    override fun onAdVideoCompleted(adUnitId: String) = out("$adUnitId: video completed")
    override fun onAdClicked(adUnitId: String) = out("$adUnitId: clicked")
    override fun onAdShowFailed(adUnitId: String, message: String?) = out("$adUnitId: show failed: $message")
    override fun onAdClosed(adUnitId: String) = out("$adUnitId: closed")
}
