/*
 * Creates the VPAID web view from the app context and the model, stores it as the model's vpaidAd,
 * and registers an AdLoadListener built from the ad controller and the VAST model.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.AdController
import com.eltetor.mobileadssdk.SdkCore

internal class VpaidWebViewSetup(
    private val vpaidModel: VpaidModel,
    private val adController: AdController,
    private val vastModel: VastAdModel,
) {
    /**
     * Builds the VPAID web view on the model and attaches a load listener. Throws if the app
     * context is not set.
     */
    fun setUp() =
        vpaidModel
            .run {
                vpaidAd = VpaidWebView(SdkCore.appContext!!, this)
                // The safe calls read back the property that was just assigned, so the listener
                // goes only on the newly created view.
                vpaidAd?.listeners?.add(
                    AdLoadListener(adController, vastModel),
                )
            }
}
