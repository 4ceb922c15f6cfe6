/*
 * Pauses the ad by running pauseAd() in the web view's script.
 */
package com.eltetor.mobileadssdk.internal

internal suspend fun pauseAd(view: VpaidWebView) = view.evaluateScript("pauseAd();")
