package com.eltetor.mobileadssdk.adviews

import android.app.Activity
import android.graphics.Point
import android.os.Bundle
import com.eltetor.mobileadssdk.internal.AdErrorListener
import com.eltetor.mobileadssdk.internal.CloseButtonView
import com.eltetor.mobileadssdk.internal.CompanionAdView
import com.eltetor.mobileadssdk.internal.SimidAdView
import com.eltetor.mobileadssdk.internal.VastAdModel
import com.eltetor.mobileadssdk.internal.VpaidAdListener
import com.eltetor.mobileadssdk.internal.VpaidWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class FullscreenAdActivity : Activity(), AdErrorListener, VpaidAdListener {
    internal lateinit var vastAdModel: VastAdModel
    internal var clickInProgress = false
    internal var skipped = false
    internal var adStopped = false
    internal var adClosed = false
    internal var companionFailedToLoad = false
    internal var onScreenIconMuted = false
    internal var volume = 1.0f
    internal var playHeadPosition = 0L
    internal var videoDuration: Long? = null
    internal var adType = AdType.LINEAR
    internal val activityScope = CoroutineScope(Dispatchers.Main)
    internal lateinit var closeAndCountdownView: CloseButtonView
    internal var companionView: CompanionAdView? = null
    internal var vpaidAd: VpaidWebView? = null
    internal var simidAd: SimidAdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    internal fun finishActivity() {}
    internal fun releaseAds() {}
    internal fun showCompanion() {}
    internal fun openClickUrl(clickThroughUrl: String?) {}
    internal fun applyVolume(volume: Float, muted: Boolean) {}
    internal fun onAdEnded() {}
    internal fun rewardUser() {}
    internal fun finishActivityWithDelay() {}
    internal fun showError(message: String, cause: Throwable?) {}

    override fun onStart() { super.onStart() }
    override fun onPause() { super.onPause() }
    override fun onResume() { super.onResume() }
    override fun onSeek(progress: Long) {}
    override fun onProgress(progress: Long) {}
    override fun onMuteChanged(isMuted: Boolean) {}
    override fun onAdClicked(point: Point?, isSkip: Boolean, str: String?) {}
    override fun onError(errorMessage: String?, th: Throwable?) {}

    override fun onShowRequested() {}
    override fun onLoaded() {}
    override fun onImpression() {}
    override fun onComplete() {}
    override fun onSkip() {}
    override fun onDismiss() {}
    override fun onFirstQuartile() {}
    override fun onMidpoint() {}
    override fun onThirdQuartile() {}
    override fun onMediaEnded() {}
    override fun onAdError(message: String?, e: Throwable?) {}

    internal enum class AdType { LINEAR, VPAID, SIMID }
}
