package com.eltetor.mobileadssdk.internal

import android.webkit.WebView
import android.webkit.WebViewClient
import com.eltetor.mobileadssdk.SdkCore
import com.eltetor.mobileadssdk.common.BMALog
import kotlinx.coroutines.launch

internal class AdWebViewClient2(private val adSession: SimidAdView) : WebViewClient() {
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
    val iframeSrc = adSession.creativeUrl
    val isInterstitial = adSession.vastAdModel.isInterstitial
    val appBundle = adSession.context.packageName
    val storeUrl = SdkCore.config.userAgent
    val userId = SdkCore.config.aaid
    val appId = adSession.adParameters
    val placementId = adSession.vastAdModel.clickThroughUrl ?: ""

    // The wait runs in the bridge's scope so onPageFinished returns without blocking.
    bridge.defaultScope.launch {
      WaitForJoinOrTimeout(
        AdLoader(adSession), bridge, isInterstitial, appBundle, storeUrl, userId, appId, placementId,
        SimidInitializedCallback(adSession), SimidFailedCallback(adSession), iframeSrc, SimidBrokenCallback(adSession),
      )(this)
    }
  }

}
