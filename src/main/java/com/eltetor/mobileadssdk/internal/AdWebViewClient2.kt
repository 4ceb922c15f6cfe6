package com.eltetor.mobileadssdk.internal

import android.webkit.WebView
import android.webkit.WebViewClient
import com.eltetor.mobileadssdk.SdkInitializer2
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
    val isInterstitial = adSession.adModel.isInterstitial
    val appBundle = adSession.context.packageName
    val storeUrl = SdkInitializer2.config.userAgent
    val userId = SdkInitializer2.config.aaid
    val appId = adSession.adModel.adId
    val placementId = adSession.adModel.adUnitId

    // Each callback builds a fresh helper around adSession only when it is invoked.
    val onEventServed: suspend () -> Unit = { AdLoader(adSession).executeServedEvents() }
    val getAdRequest: suspend () -> String? = { AdRequest(adSession).getAdRequest() }
    val onTimeoutWithMessage: (message: String) -> Unit =
      { message -> TimeoutCallback(adSession).startTimeout(message) }
    val onAdLoaded: suspend (ByteArray, WebView) -> Boolean =
      { payload, backupWebView -> AdResponse(adSession).onAdLoaded(payload, backupWebView) }

    // The wait runs in the bridge's scope so onPageFinished returns without blocking.
    bridge.defaultScope.launch {
      waitForJoinOrTimeout(bridge, isInterstitial, appBundle, storeUrl, userId, appId, placementId, onEventServed, getAdRequest, onTimeoutWithMessage, onAdLoaded, iframeSrc)
    }
  }

}
