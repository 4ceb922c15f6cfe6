/*
 * A frame layout that stacks a video player under a web view running a SIMID creative page, and
 * relays player events to that page through a bridge. Construction loads the bundled creative HTML
 * and fails without SIMID and video URLs. Player callbacks update the local playback state, send
 * SIMID messages and notify the activity. start() plays the video and, once the page is ready,
 * asks the creative to start, recording the outcome in creativeState. Errors complete
 * completionDeferred exceptionally and are reported asynchronously.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Point
import android.widget.FrameLayout
import com.eltetor.mobileadssdk.R
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class SimidAdView(
    context: FullscreenAdActivity,
    internal val vastAdModel: VastAdModel,
    internal val activity: FullscreenAdActivity,
) : FrameLayout(context),
    AdErrorListener {
    /**
     * startCreative moves this from NONE to CREATIVE_START_REQUESTED, then to CREATIVE_STARTED or
     * FAILURE; any value other than NONE makes start() skip waiting for readiness.
     */
    internal var creativeState = CreativeState.NONE
    internal var startRequested = false
    private var volume = 1.0f
    internal var muted = false
    /**
     * Times are kept in milliseconds, and getMediaState and the SIMID messages convert them to
     * seconds.
     */
    private var currentTime: Long? = null
    internal var duration: Long? = null
    /**
     * This is the first duration the player reports; later changes update only duration.
     */
    internal var initialDuration: Long? = null
    private var finished = false
    internal var paused = false
    internal var broken = false
    internal val readyDeferred = CompletableDeferred<Unit>()
    internal val completionDeferred = CompletableDeferred<Unit>()
    internal val webView: AdWebView
    internal val bridge: SimidBridge

    @Suppress("TooGenericExceptionCaught")
    override fun onError(
        message: String,
        throwable: Throwable?,
    ) {
        // Only the first completion of completionDeferred takes effect, so an error after onStart
        // has completed it changes nothing here; when there is no throwable, a
        // media-could-not-be-loaded coded exception is used.
        completionDeferred.completeExceptionally(throwable ?: CodedException(AdErrorCode.MEDIA_COULD_NOT_BE_LOADED.code, AdErrorCode.MEDIA_COULD_NOT_BE_LOADED.message))
        defaultScope.launch {
            // The creative gets a 1206 fatal error, which is also tracked, and the activity shows
            // the error. Reporting runs on the default dispatcher, so onError returns before it is
            // done.
            SimidMediaErrorCoroutine(this@SimidAdView, message, throwable).run()
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so both scopes
     * already exist when the init block wires up callbacks.
     */
    internal val defaultScope = CoroutineScope(Dispatchers.Default)
    internal val creativeUrl: String
    internal val adParameters: String
    internal val mainScope = CoroutineScope(Dispatchers.Main)
    internal val videoPlayerView: VideoPlayerView
    internal var playbackJob: Job? = null
    internal var playbackPosition: Long = 0

    init {
        webView = AdWebView(context)
        bridge = SimidBridge(webView = webView, listener = this@SimidAdView)

        val simidUrl = vastAdModel.simidUrl
        val videoUrl = vastAdModel.videoUrl
        // Without either URL the constructor throws, so no view is built for such an ad.
        if (simidUrl == null || videoUrl == null) {
            throw MissingSimidDataException()
        }

        creativeUrl = simidUrl
        adParameters = vastAdModel.adParameters ?: ""
        videoPlayerView = VideoPlayerView(context, -1, videoUrl, this)

        val creativeHtml = context.resources.openRawResource(R.raw.simid_creative).bufferedReader().use { it.readText() }
        // The bridge is registered before the page loads, because injected objects only appear in
        // JavaScript from the next page load onward.
        webView.addJavascriptInterface(bridge, "SimidJsInterface")
        webView.addPendingCallback(SimidPageClient(this))
        webView.loadDataWithBaseURL(webView.baseUrl, creativeHtml, "text/html", "UTF-8", null)
        webView.layoutParams =
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
            )
        webView.setWebViewOnTouchListener(TouchPointHandler(this))
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Because the web view is added last, it is drawn above the video and receives touches
        // first.
        addView(videoPlayerView)
        addView(webView)
    }

    @Suppress("TooGenericExceptionCaught")
    fun start() {
        // While a start is running, later calls return at once.
        if (startRequested) return
        startRequested = true
        // When a creative start was already requested, succeeded or failed, or the view is
        // broken, only the video and its timer start, at once on main. Otherwise it waits on the
        // default dispatcher until readyDeferred completes, and then also starts the creative.
        when {
            broken || creativeState == CreativeState.CREATIVE_START_REQUESTED || creativeState == CreativeState.CREATIVE_STARTED ||
                creativeState == CreativeState.FAILURE ->
                mainScope.launch {
                    startSession(this@SimidAdView)
                }

            else ->
                defaultScope.launch {
                    awaitReady(this@SimidAdView)
                }
        }
    }

    fun getMediaState(): MediaState {
        // Example: a currentTime of 1500 ms with no duration yet gives currentTime 1.5 and
        // duration 0.
        return MediaState(
            currentSrc = creativeUrl,
            currentTime = (currentTime ?: 0L) / 1000.0f,
            duration = (duration ?: 0L) / 1000.0f,
            ended = finished,
            muted = muted,
            paused = paused,
            volume = volume,
        )
    }

    override fun onAdClicked(
        point: Point,
        playerHandles: Boolean,
        url: String?,
    ) {
        // Clicks reach the activity only while the bridge is not ready or is already closed;
        // otherwise nothing here acts on them.
        if (!bridge.ready || bridge.closed) {
            activity.onAdClicked(point, playerHandles, url)
        }
    }

    override fun onStart() {
        paused = false
        // Completing here releases anything waiting on completionDeferred, and a later onError can
        // no longer fail it.
        completionDeferred.complete(Unit)
        bridge.sendMessage(SimidEventType.START, null)
        bridge.sendMessage(SimidEventType.PLAY, null)
        activity.onVideoStart()
    }

    override fun onPlaybackCompleted() {
        // This sets the ended flag that getMediaState reports.
        finished = true
        bridge.sendMessage(SimidEventType.PAUSE, null)
        activity.onVideoCompleted()
    }

    override fun onPlaybackPaused() {
        paused = true
        bridge.sendMessage(SimidEventType.RESUME, null)
        activity.onVideoPaused()
    }

    override fun onDurationChanged(durationMs: Long) {
        duration = durationMs
        // Example: reports of 30000 ms and then 29500 ms leave initialDuration and the activity's
        // videoDuration at 30000, while duration becomes 29500 and the creative is sent 29.5.
        if (initialDuration == null) {
            initialDuration = durationMs
            activity.videoDuration = durationMs
        }
        bridge.sendMessage(
            SimidEventType.DURATION_CHANGE,
            JSONObject().also {
                it.put("duration", durationMs / 1_000.0f)
            },
        )
    }

    override fun onProgress(time: Long) {
        // The time is stored in milliseconds and sent in seconds, so 2500 becomes 2.5.
        currentTime = time
        bridge.sendMessage(
            SimidEventType.TIME_UPDATE,
            JSONObject().also {
                it.put(
                    "currentTime",
                    time / 1_000.0f,
                )
            },
        )
    }

    override fun onMuteChanged(muted: Boolean) {
        bridge.sendMessage(
            SimidEventType.MUTE,
            JSONObject().also {
                // The volume sent is the private field, which nothing in this class changes from
                // 1.0, together with the new mute flag.
                it.put("volume", volume)
                it.put("muted", muted)
            },
        )
        activity.onMuteChanged(muted)
    }

    internal suspend fun startCreative() {
        creativeState = CreativeState.CREATIVE_START_REQUESTED
        // This suspends until the bridge answers, and only a successful start fires the creative
        // view trackers.
        val started = bridge.startAd()
        when {
            !started -> creativeState = CreativeState.FAILURE
            else -> {
                creativeState = CreativeState.CREATIVE_STARTED
                VastTracker.launchVastTracking(vastAdModel.creativeViewTrackers, vastAdModel)
            }
        }
    }

    @Suppress("ComplexCondition")
    private fun handleTouchEvent(point: Point) {
        if (creativeState == CreativeState.CREATIVE_STARTED &&
            paused &&
            playbackJob == null &&
            initialDuration == null && duration == null
        ) {
            when {
                playbackJob != null -> {
                    playbackJob?.cancel()
                    playbackJob = null
                }

                else -> {
                    playbackJob =
                        CoroutineScope(Dispatchers.Main)
                            .launch {
                                // The loop runs on main every 250 ms until playbackJob is
                                // cancelled, and sends a TIME_UPDATE on each tick.
                                while (true) {
                                    delay(250)
                                    // With no initialDuration the position is 0. Otherwise it is
                                    // currentTime plus 250 when that is below duration, or
                                    // duration minus 30 when currentTime is missing or too large.
                                    // With no duration it is the previous position plus 250.
                                    // Example with duration 5000: a currentTime of 1000 gives
                                    // 1250, and 4900 gives 4970.
                                    playbackPosition =
                                        when (initialDuration) {
                                            null -> 0
                                            else ->
                                                currentTime
                                                    ?.plus(250)?.takeIf { duration != null && it < duration!! }
                                                    ?: (duration?.minus(30) ?: playbackPosition + 250)
                                                        .takeIf { duration != null }
                                                    ?: (playbackPosition + 250)
                                        }
                                    bridge.sendMessage(
                                        SimidEventType.TIME_UPDATE,
                                        JSONObject().also {
                                            it.put("currentTime", playbackPosition / 1000.0f)
                                        },
                                    )
                                }
                            }
                }
            }
            PointClickLambda(videoPlayerView)(point)
        } else {
            // Touches outside that state go to the activity as a click that the player does not
            // handle.
            activity.onAdClicked(point, false, null)
        }
        // Every touch ends by calling start(), so a touch can begin playback if no start was
        // requested yet.
        start()
    }

    /**
     * The exception's code is matched against the AdErrorCode values; with no match the error is
     * dropped, otherwise onError gets the matched code as its message together with the exception.
     */
    fun dispatchError(throwable: CodedException) {
        val callback: (AdErrorCode) -> Unit = { code -> onError(code.code, throwable) }
        val asAdErrorCode: (CodedException) -> AdErrorCode? = {
            AdErrorCode.values().firstOrNull { errorCode ->
                errorCode.code == it.code
            }
        }
        asAdErrorCode(throwable)?.let { code -> callback(code) }
    }

    /**
     * Fires the tracking URLs a creative reports, at the current playback position.
     */
    fun trackUrls(urls: List<String>) {
        // Each URL is wrapped as a tracking event and fired with playbackPosition, the estimate
        // that the touch-started timer updates.
        VastTracker.launchVastTracking(urls.map { VastTrackingEvent(it) }, vastAdModel, playbackPosition)
    }
}
