/*
 * Starts a SIMID session once the WebView finishes loading its base URL. It launches
 * WaitForJoinOrTimeout in the bridge's scope and passes callbacks, bound to the ad view, for
 * session creation, initialization, failure and a broken session.
 */
package com.eltetor.mobileadssdk.internal

import android.webkit.WebView
import android.webkit.WebViewClient
import com.eltetor.mobileadssdk.SdkCore
import com.eltetor.mobileadssdk.common.BMALog
import kotlinx.coroutines.launch

internal class SimidPageClient(private val adSession: SimidAdView) : WebViewClient() {
  override fun onPageFinished(view: WebView?, url: String?) {
    super.onPageFinished(view, url)
    BMALog.d(
      "BMAS:WEB_VIEW",
      "onPageFinished, $url"
    )
    // Only a finished load of the base URL starts the session; other page loads are ignored.
    if (url != adSession.webView.baseUrl) {
      return
    }

    // This is set before the wait is launched, so the state already reads AWAITING_SESSION when
    // the wait begins.
    adSession.creativeState = CreativeState.AWAITING_SESSION

    val bridge = adSession.bridge
    // The values are read here, on the WebView callback thread, and captured before the coroutine
    // starts.
    val iframeSrc = adSession.creativeUrl
    val isInterstitial = adSession.vastAdModel.isInterstitial
    val appId = adSession.context.packageName
    val userAgent = SdkCore.config.userAgent
    val deviceId = SdkCore.config.aaid
    val adParameters = adSession.adParameters
    // An empty string is sent when the ad has no click-through URL.
    val clickUrl = adSession.vastAdModel.clickThroughUrl ?: ""

    // The wait runs in the bridge's scope so onPageFinished returns without blocking.
    bridge.defaultScope.launch {
      // The launched coroutine's scope is passed to the built waiter.
      WaitForJoinOrTimeout(
        SimidSessionCreatedCallback(adSession), bridge, isInterstitial, appId, userAgent, deviceId, adParameters, clickUrl,
        SimidInitializedCallback(adSession), SimidFailedCallback(adSession), iframeSrc, SimidBrokenCallback(adSession),
      )(this)
    }
  }

}
