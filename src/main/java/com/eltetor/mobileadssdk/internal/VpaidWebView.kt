/*
 * Hosts a VPAID ad in a web view: it loads a bundled player page, exposes itself to the page's
 * JavaScript as "VpaidJsInterface", and relays the page's callbacks to the registered listeners. A
 * small state machine moves forward from LOADING to LOADED, SHOWING, STARTED and STOPPED, and only
 * those steps change the state. Entering SHOWING launches the ad start on the main scope, entering
 * STARTED starts the remaining-time poll, and entering STOPPED cancels it. When showRequested is
 * set, reaching LOADED moves straight on to SHOWING.
 */
package com.eltetor.mobileadssdk.internal

import android.content.Context
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import com.eltetor.mobileadssdk.R
import com.eltetor.mobileadssdk.common.BMALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

internal class VpaidWebView(context: Context, val vpaidModel: VpaidModel) : AdWebView(context) {

    var state = PlayerState.LOADING
    var durationMillis: Long? = null
    /**
     * Iteration runs over a snapshot, so listeners can be added or removed while a callback is
     * iterating, even one arriving on the JavaScript bridge thread.
     */
    val listeners = CopyOnWriteArrayList<VpaidAdListener>()
    var destroyed = false
    var showRequested = false
    val mainScope = CoroutineScope(Dispatchers.Main)
    val backgroundScope = CoroutineScope(Dispatchers.Default)
    /**
     * Lazy, so it does nothing until it is started; onAdStarted cancels it, and a cancelled job
     * can no longer be started.
     */
    internal val timeoutJob = backgroundScope.launch(start = CoroutineStart.LAZY) { DelayedListenerNotifier(this@VpaidWebView).run() }
    /**
     * Also lazy: it starts on entering STARTED and is cancelled on entering STOPPED, so the
     * remaining time is polled only during playback.
     */
    private val pollJob = mainScope.launch(start = CoroutineStart.LAZY) { AdRemainingTimePoller(this@VpaidWebView).poll(this) }

    init {
        // The page calls the @JavascriptInterface methods below through this name.
        addJavascriptInterface(this, "VpaidJsInterface")
        addPendingCallback(VpaidPageClient(this))
        // Reads the bundled player HTML as text; use closes the reader even if reading throws.
        val player = context.resources.openRawResource(R.raw.vpaid_player).bufferedReader().use { it.readText() }
        loadTimer.start()
        loadDataWithBaseURL(baseUrl, player, "text/html", "UTF-8", null)
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // A load timeout is reported to every listener as a page load timeout.
        setOnLoadTimeoutListener(ReportLoadFailureLambda(this))
    }

    private fun logTransition(next: PlayerState, transition: TransitionLog) {
        BMALog.log(transition.level, "BMAS:VPAID_STATE", "${transition.label} $state -> $next", null)
    }

    /**
     * Only NORMAL transitions assign the state. ILLEGAL ones also send an error message to
     * listeners, and UNEXPECTED ones are only logged. For example, in STOPPED a request for
     * SHOWING logs ILLEGAL and reports VpaidAlreadyStoppedException's message, while the state
     * stays STOPPED.
     */
    internal fun transitionTo(next: PlayerState) {
        when (state) {
            PlayerState.SHOWING -> when (next) {
                PlayerState.STARTED -> {
                    logTransition(next, TransitionLog.NORMAL)
                    state = PlayerState.STARTED
                    pollJob.start()
                }
                else -> {
                    logTransition(next, TransitionLog.UNEXPECTED)
                }
            }
            PlayerState.STARTED -> when (next) {
                PlayerState.STOPPED -> {
                    logTransition(next, TransitionLog.NORMAL)
                    state = PlayerState.STOPPED
                    pollJob.cancel()
                    // Listeners are told once playback stops.
                    listeners.forEach { it.onAdStopped() }
                }
                PlayerState.SHOWING -> {
                    logTransition(next, TransitionLog.ILLEGAL)
                    listeners.forEach { it.onAdError(VpaidAlreadyStartedException().message, null) }
                }
                else -> {
                    logTransition(next, TransitionLog.UNEXPECTED)
                }
            }
            PlayerState.STOPPED -> when (next) {
                PlayerState.SHOWING -> {
                    logTransition(next, TransitionLog.ILLEGAL)
                    listeners.forEach { it.onAdError(VpaidAlreadyStoppedException().message, null) }
                }
                else -> {
                    logTransition(next, TransitionLog.UNEXPECTED)
                }
            }
            PlayerState.LOADED -> when (next) {
                PlayerState.SHOWING -> {
                    logTransition(next, TransitionLog.NORMAL)
                    state = PlayerState.SHOWING
                    mainScope.launch { StartAdCoroutine(this@VpaidWebView).run() }
                }
                PlayerState.STARTED -> {
                    logTransition(next, TransitionLog.ILLEGAL)
                    listeners.forEach { it.onAdError(VpaidAutoplayException().message, null) }
                }
                else -> {
                    logTransition(next, TransitionLog.UNEXPECTED)
                }
            }
            PlayerState.LOADING -> when (next) {
                PlayerState.LOADED -> {
                    logTransition(next, TransitionLog.NORMAL)
                    state = PlayerState.LOADED
                    listeners.forEach { it.onLoaded() }
                    // This recursive call takes the player from LOADED to SHOWING right after the
                    // listeners hear onLoaded.
                    if (showRequested) transitionTo(PlayerState.SHOWING)
                }
                PlayerState.STARTED -> {
                    logTransition(next, TransitionLog.ILLEGAL)
                    listeners.forEach { it.onAdError(VpaidAutoplayException().message, null) }
                }
                else -> {
                    logTransition(next, TransitionLog.UNEXPECTED)
                }
            }
        }
    }

    @JavascriptInterface
    fun onAdStarted() {
        // Cancelling first keeps the lazy timeout job from running after a real start. Listeners
        // hear onStart before the transition, even if the transition is then rejected.
        timeoutJob.cancel()
        listeners.forEach { it.onStart() }
        transitionTo(PlayerState.STARTED)
    }

    @JavascriptInterface
    fun onAdStopped() = transitionTo(PlayerState.STOPPED)

    @JavascriptInterface
    fun onAdSkipped() = listeners.forEach { it.onMediaEnded() }

    @JavascriptInterface
    fun onAdLoaded() = transitionTo(PlayerState.LOADED)

    @JavascriptInterface
    fun onAdDurationChange(durationSeconds: Float) {
        // The value is truncated to whole milliseconds. For example, 15.5 s becomes 15500 ms, and
        // listeners get it through onDurationChanged.
        val durationMs = (durationSeconds * 1000).toLong()
        // The value is stored so the remaining-time poll can turn the remaining time into a
        // playback position.
        durationMillis = durationMs
        listeners.forEach { listener ->
            listener.onDurationChanged(durationMs)
        }
    }

    @JavascriptInterface
    fun onAdVolumeChange(newVolume: Float) {
        listeners.forEach {
            // Only a volume of exactly 0 counts as muted, so 0.01 is reported as unmuted.
            it.onMuteChanged(newVolume == 0f)
        }
    }

    @JavascriptInterface
    fun onAdImpression() = listeners.forEach { it.onImpression() }

    @JavascriptInterface
    fun onAdClickThru(url: String?, id: String?, playerHandles: Boolean) {
        listeners.forEach {
            // The id is not forwarded, and the first argument is always null.
            it.onAdClicked(null, playerHandles, url)
        }
    }

    @JavascriptInterface
    fun onAdVideoStart() = listeners.forEach { it.onStart() }

    @JavascriptInterface
    fun onAdVideoFirstQuartile() = listeners.forEach { it.onFirstQuartile() }

    @JavascriptInterface
    fun onAdVideoMidpoint() = listeners.forEach { it.onMidpoint() }

    @JavascriptInterface
    fun onAdVideoThirdQuartile() = listeners.forEach { it.onThirdQuartile() }

    @JavascriptInterface
    fun onAdVideoComplete() = listeners.forEach { it.onPlaybackCompleted() }

    @JavascriptInterface
    fun onAdPaused() = listeners.forEach { it.onPlaybackPaused() }

    /**
     * Both onAdPlaying and onAdVideoStart map to onStart, as onAdStarted does, so listeners can
     * get onStart more than once for one ad.
     */
    @JavascriptInterface
    fun onAdPlaying() = listeners.forEach { it.onStart() }

    @JavascriptInterface
    fun onAdError(message: String?) {
        listeners.forEach {
            it.onAdError(message, null)
        }
    }

    @JavascriptInterface
    fun onHandshakeVersion(version: String?) {
        // Bridge calls arrive off the main thread, so initAd is launched on the main scope.
        mainScope.launch { initAd(version, this@VpaidWebView) }
    }

    /**
     * Skips the ad, and waits at most 1500 ms for the page to confirm.
     */
    suspend fun skipAd() = WaitForSkipTimeoutCoroutine(this).run()

    /**
     * Stops the ad, and waits at most 1500 ms for the page to confirm.
     */
    suspend fun closeAd() = waitForStopAd(this)

}
