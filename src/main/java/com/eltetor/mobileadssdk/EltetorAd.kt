package com.eltetor.mobileadssdk

/**
 * Common interface for Eltetor ads.
 */
interface EltetorAd {

    /**
     * Load an ad.
     */
    fun loadAd()

    /**
     * Show an ad.
     */
    fun showAd()

    /**
     * Return true if there is an ad ready and available to be shown. Ad should be loaded with
     * [loadAd] before [showAd] can be used.
     */
    fun isAvailable(): Boolean

    /**
     * Every callback receives the ad unit ID, so one listener can tell apart the ads it is
     * attached to. The failure callbacks take a nullable message, so implementations must cope
     * with a missing one. Interstitial and rewarded ads provide abstract classes that implement
     * every method as a no-op, so apps override only the events they need.
     */
    interface BaseAdListener {
        /**
         * Called when the ad is opened.
         *
         * @param adUnitId The ad unit ID of the ad that opened.
         */
        fun onAdOpened(adUnitId: String)

        /**
         * Called when the ad is closed.
         *
         * @param adUnitId The ad unit ID of the ad that closed.
         */
        fun onAdClosed(adUnitId: String)

        /**
         * Called when the ad video starts playing.
         *
         * @param adUnitId The ad unit ID of the ad.
         */
        fun onAdVideoStarted(adUnitId: String)

        /**
         * Called when the ad impression is recorded.
         * Use this method to track the impression.
         *
         * @param adUnitId The ad unit ID of the ad.
         */
        fun onAdImpression(adUnitId: String)

        /**
         * Called when the ad is clicked by the user. Use this method to track the click.
         *
         * @param adUnitId The ad unit ID of the ad.
         */
        fun onAdClicked(adUnitId: String)

        /**
         * Called when the ad failed to show.
         *
         * @param adUnitId The ad unit ID of the ad.
         * @param message The error message.
         */
        fun onAdShowFailed(adUnitId: String, message: String?)

        /**
         * Called when the ad is ready to be shown.
         *
         * @param adUnitId The ad unit ID of the ad.
         */
        fun onAdLoaded(adUnitId: String)

        /**
         * Called when the ad failed to load.
         *
         * @param adUnitId The ad unit ID of the ad.
         * @param message The error message.
         */
        fun onAdLoadFailed(adUnitId: String, message: String?)

        /**
         * Called when the ad video finishes playing.
         *
         * @param adUnitId The ad unit ID of the ad.
         */
        fun onAdVideoCompleted(adUnitId: String)
    }
}
