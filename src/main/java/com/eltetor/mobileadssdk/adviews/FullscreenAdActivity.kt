/*
 * Runs one fullscreen ad from a cached VastAdModel. onCreate picks the creative (VPAID web view,
 * else SIMID view, else video player), stacks the companion, icon, mute and close views over it,
 * and starts the OMID session. Player and VPAID callbacks arrive through playbackListener, move to
 * the UI thread and drive shared state. impressed, started and paused make each impression, start,
 * pause and resume report once per transition. onProgress fires time trackers and quartiles and
 * counts down to the close button, and onAdEnded sets adStopped. The model survives recreation
 * through onRetainNonConfigurationInstance, and adStopped and quartile through the saved bundle.
 */
package com.eltetor.mobileadssdk.adviews

import android.app.Activity
import android.graphics.Point
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.browser.customtabs.CustomTabsIntent
import com.eltetor.mobileadssdk.common.BMALog
import com.eltetor.mobileadssdk.internal.AdClickHandler
import com.eltetor.mobileadssdk.internal.AdErrorListener
import com.eltetor.mobileadssdk.internal.AdEventType
import com.eltetor.mobileadssdk.internal.AdIdentifierMissingException
import com.eltetor.mobileadssdk.internal.AdModelCacheException
import com.eltetor.mobileadssdk.internal.AdUnitCacheService
import com.eltetor.mobileadssdk.internal.AddFriendlyObstructionAction
import com.eltetor.mobileadssdk.internal.ClickUrlInvalidException
import com.eltetor.mobileadssdk.internal.CloseButtonView
import com.eltetor.mobileadssdk.internal.CloseOnFailureListener
import com.eltetor.mobileadssdk.internal.CompanionAdView
import com.eltetor.mobileadssdk.internal.CompanionLoadErrorHandler
import com.eltetor.mobileadssdk.internal.EndAdCoroutine
import com.eltetor.mobileadssdk.internal.FinishOmidSessionAction
import com.eltetor.mobileadssdk.internal.FirstQuartileTracker
import com.eltetor.mobileadssdk.internal.FullscreenAdActivityException
import com.eltetor.mobileadssdk.internal.FullscreenCloseAction
import com.eltetor.mobileadssdk.internal.FullscreenMuteLambda
import com.eltetor.mobileadssdk.internal.IconClickListener
import com.eltetor.mobileadssdk.internal.IconView
import com.eltetor.mobileadssdk.internal.ImpressionOccurredAction
import com.eltetor.mobileadssdk.internal.IsReferenceToPredicate
import com.eltetor.mobileadssdk.internal.ListenerRegistry
import com.eltetor.mobileadssdk.internal.LogWarningLambda
import com.eltetor.mobileadssdk.internal.MainViewNullException
import com.eltetor.mobileadssdk.internal.MidpointTracker
import com.eltetor.mobileadssdk.internal.MissingMediaUrlException
import com.eltetor.mobileadssdk.internal.MuteButtonView
import com.eltetor.mobileadssdk.internal.OmidClickLambda
import com.eltetor.mobileadssdk.internal.OmidCompleteLambda
import com.eltetor.mobileadssdk.internal.OmidLoadedCallback
import com.eltetor.mobileadssdk.internal.OmidMediaSession
import com.eltetor.mobileadssdk.internal.OmidResumeLambda
import com.eltetor.mobileadssdk.internal.OmidSkipAction
import com.eltetor.mobileadssdk.internal.OmidStartAction
import com.eltetor.mobileadssdk.internal.PauseTracker
import com.eltetor.mobileadssdk.internal.PlayerState
import com.eltetor.mobileadssdk.internal.ProcessDeathRestoreException
import com.eltetor.mobileadssdk.internal.RegisterAdViewAction
import com.eltetor.mobileadssdk.internal.ResumeAdAction
import com.eltetor.mobileadssdk.internal.SetAdVolumeAction
import com.eltetor.mobileadssdk.internal.SetDurationAction
import com.eltetor.mobileadssdk.internal.ShowCloseButtonCoroutine
import com.eltetor.mobileadssdk.internal.SimidAdView
import com.eltetor.mobileadssdk.internal.SimidAdViewFactory
import com.eltetor.mobileadssdk.internal.StartOmidSession
import com.eltetor.mobileadssdk.internal.ThirdQuartileAction
import com.eltetor.mobileadssdk.internal.UnitIdMissingException
import com.eltetor.mobileadssdk.internal.VastAbsoluteProgressTracker
import com.eltetor.mobileadssdk.internal.VastAdModel
import com.eltetor.mobileadssdk.internal.VastErrorCode
import com.eltetor.mobileadssdk.internal.VastFractionalProgressTracker
import com.eltetor.mobileadssdk.internal.VastTracker
import com.eltetor.mobileadssdk.internal.VideoPlayerView
import com.eltetor.mobileadssdk.internal.VolumeChangeAction
import com.eltetor.mobileadssdk.internal.VolumeChangeHandler
import com.eltetor.mobileadssdk.internal.VolumeObserver
import com.eltetor.mobileadssdk.internal.VpaidAdListener
import com.eltetor.mobileadssdk.internal.VpaidAdNullException
import com.eltetor.mobileadssdk.internal.VpaidWebView
import com.eltetor.mobileadssdk.internal.WebViewDestroyer
import com.eltetor.mobileadssdk.internal.fetchAdDuration
import com.eltetor.mobileadssdk.internal.handleFullscreenClose
import com.eltetor.mobileadssdk.internal.pauseAd
import com.eltetor.mobileadssdk.internal.removeFromParent
import com.eltetor.mobileadssdk.internal.runLogCatching
import com.iab.omid.library.bidstack.adsession.FriendlyObstructionPurpose
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows the loaded ad of the AdController that started it: a video, a VPAID or a SIMID creative,
 * with close and mute buttons, an icon and a companion end card.
 */
class FullscreenAdActivity : Activity() {
    /**
     * Assigned only in onCreate; if onCreate fails before that, members that read it throw, which
     * is why onRetainNonConfigurationInstance checks isInitialized first.
     */
    internal lateinit var vastAdModel: VastAdModel
    /**
     * Set by onAdClicked so further clicks are ignored until onResume clears it.
     */
    internal var clickInProgress = false
    /**
     * Read by onAdEnded: skip trackers and the OMID skip fire only when this is true and the ad
     * has not yet stopped.
     */
    internal var skipped = false
    /**
     * Set once the ad has ended or failed to show; it keeps onResume from restarting playback,
     * stops pauses being reported, and is saved across recreation.
     */
    internal var adStopped = false
    internal var adClosed = false
    /**
     * When true, showCompanion leaves the end card hidden.
     */
    internal var companionFailedToLoad = false
    /**
     * The mute button's state; applyVolume treats the ad as muted if this or its own muted
     * argument is true.
     */
    internal var onScreenIconMuted = false
    internal var volume = 1.0f
    /**
     * Last position in milliseconds passed to onProgress; trackers fired outside onProgress report
     * it as the position.
     */
    internal var playHeadPosition = 0L
    /**
     * Null until the player reports a duration; while it is null or not positive, onProgress skips
     * percentage trackers, quartiles and the end-based countdown.
     */
    internal var videoDuration: Long? = null
    internal var adType = AdType.LINEAR
    /**
     * All coroutines here run on the main thread in this scope; onDestroy cancels it, which also
     * drops a pending finishActivityWithDelay.
     */
    internal val activityScope = CoroutineScope(Dispatchers.Main)
    internal lateinit var closeAndCountdownView: CloseButtonView
    internal var companionView: CompanionAdView? = null
    internal var vpaidAd: VpaidWebView? = null
    internal var simidAd: SimidAdView? = null
    private var videoView: VideoPlayerView? = null
    private var iconView: IconView? = null
    private var volumeObserver: VolumeObserver? = null
    private var closeOnFailure: CloseOnFailureListener? = null
    /**
     * Set on the first impression so later start or impression callbacks do not report it again.
     */
    private var impressed = false
    /**
     * Set on the first start; onVideoPaused ignores pauses before it, and the VPAID pause and
     * resume in onPause and onResume wait for it.
     */
    private var started = false
    /**
     * Set by a reported pause; the next start reports a resume instead of a second start.
     */
    private var paused = false
    /**
     * Number of OMID quartile events sent, 0 to 3, in the order first quartile, midpoint, third
     * quartile.
     */
    private var quartile = 0

    /**
     * The pre-API 30 branch below uses deprecated window flags.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BMALog.i("BMAS", "Starting FullScreen Ad Activity")

        // Must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // -1 when the extra is missing; the failure path still reports under this value.
        val adIdentifier = intent.getIntExtra("AD_IDENTIFIER", -1)
        try {
            // hasExtra is checked because the -1 default cannot tell a missing extra from a stored
            // one.
            if (!intent.hasExtra("AD_IDENTIFIER")) throw AdIdentifierMissingException()
            val unitId = intent.getStringExtra("UNIT_ID") ?: throw UnitIdMissingException()
            // Showing takes the ad out of the cache. A recreated activity gets it back from the
            // instance it retained, which a process death loses.
            vastAdModel = if (savedInstanceState == null) {
                // as? yields null, and so AdModelCacheException, when the cache returns nothing or
                // something other than a VastAdModel for this unit and identifier.
                AdUnitCacheService.popAd(unitId, adIdentifier, VastAdModel::class) as? VastAdModel ?: throw AdModelCacheException()
            } else {
                lastNonConfigurationInstance as? VastAdModel ?: throw ProcessDeathRestoreException()
            }
            // At least one media URL is needed even for a VPAID ad, whose model must still carry a
            // video or SIMID URL.
            if (vastAdModel.videoUrl == null && vastAdModel.simidUrl == null) throw MissingMediaUrlException()

            // A VPAID ad shows its loaded web view; a SIMID view that cannot be built falls back to
            // the plain video.
            vpaidAd = vastAdModel.vpaid?.let { it.vpaidAd ?: throw VpaidAdNullException() }
            // A SIMID view is tried only when there is no VPAID ad; a null result from
            // runLogCatching leaves the video path open.
            simidAd = if (vpaidAd == null && vastAdModel.simidUrl != null) runLogCatching(block = SimidAdViewFactory) else null
            videoView = if (vpaidAd == null && simidAd == null) {
                // With neither VPAID nor SIMID, the video URL builds the player; a null URL leaves
                // videoView null and the next line throws.
                vastAdModel.videoUrl?.let { VideoPlayerView(this, VIDEO_VIEW_ID, it, playbackListener) }
            } else null
            val mainView: View = vpaidAd ?: simidAd ?: videoView ?: throw MainViewNullException()
            adType = if (vpaidAd != null) AdType.VPAID else if (simidAd != null) AdType.SIMID else AdType.LINEAR
            vpaidAd?.run {
                // The VPAID web view was built before this activity, so it is detached from any
                // old parent; Android throws when a view that still has a parent is added.
                removeFromParent()
                listeners.add(playbackListener)
            }

            // FrameLayout draws later children on top, so the stack from bottom to top is main
            // view, companion, icon, mute button, close button.
            val container = FrameLayout(this)
            container.addView(mainView)
            // The companion starts hidden; showCompanion makes it visible once the ad has ended.
            companionView = vastAdModel.selectedCompanion?.let {
                CompanionAdView(this, it.vastResource, AdClickHandler(this, it), CompanionLoadErrorHandler(this))
                    .apply { visibility = View.GONE }
                    .also(container::addView)
            }
            iconView = vastAdModel.adConfig?.let {
                IconView(this, ICON_VIEW_ID, it, IconClickListener(this, it), LogWarningLambda).also(container::addView)
            }
            val muteButton = MuteButtonView(this, MUTE_BUTTON_ID, FullscreenMuteLambda(this))
            container.addView(muteButton)
            // Shows a countdown first; onProgress switches it to an enabled close button when the
            // close time is reached.
            closeAndCountdownView = CloseButtonView(this, FullscreenCloseAction(this))
            container.addView(closeAndCountdownView)
            setContentView(container)

            // Keeps the display from sleeping while the ad runs.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            // API 30 and above hides the status bar through the insets controller, and a swipe
            // shows it briefly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.hide(WindowInsets.Type.statusBars())
                window.insetsController?.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                // Below API 30 the fullscreen window flag and immersive sticky mode hide the bars,
                // and a swipe likewise shows them for a while.
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )

                window.decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_FULLSCREEN
                        )
            }

            // notifyForDescendants is true, so a change to any setting under Settings.System
            // reaches the observer.
            volumeObserver = VolumeObserver(this, VolumeChangeHandler(this)).also {
                contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, it)
            }
            // The registry holds listeners weakly, so this one is kept in a field until onDestroy.
            closeOnFailure = CloseOnFailureListener(this).also { ListenerRegistry.addListener(it, vastAdModel.index) }

            // A recreated activity goes on with the session of the one it replaces.
            if (savedInstanceState == null) vastAdModel.session = OmidMediaSession(this, vastAdModel)
            // These run on every creation, so a recreated activity registers its new views with
            // the session it took over.
            omid(RegisterAdViewAction(container))
            omid(AddFriendlyObstructionAction(closeAndCountdownView, FriendlyObstructionPurpose.CLOSE_AD, "Close button"))
            omid(AddFriendlyObstructionAction(muteButton, FriendlyObstructionPurpose.VIDEO_CONTROLS, "Mute button"))
            if (savedInstanceState == null) {
                omid(StartOmidSession)
                // The skip offset goes from milliseconds to seconds, e.g. 5000 becomes 5.0; null
                // when the ad has none.
                omid(OmidLoadedCallback(vastAdModel.skipOffset?.div(1000f)))
            }

            // Ensure we did not recreate this activity (due to rotation); a recreated one does not
            // report the open, impression and start again.
            if (savedInstanceState == null) {
                ListenerRegistry.dispatchEvent(vastAdModel.index, AdEventType.AD_OPENED)
                vpaidAd?.run {
                    // VPAID and SIMID creatives start here; a video starts from onResume, which
                    // runs after onCreate.
                    showRequested = true
                    transitionTo(PlayerState.SHOWING)
                }
                simidAd?.start()
            } else {
                // The replaced screen already reported the impression and start, so with paused
                // set the next start callback reports only a resume.
                impressed = true
                started = true
                // The screen it replaces reported a pause and its OMID quartiles; an ad that had
                // ended shows its end card again rather than playing its end and rewarding a
                // second time.
                paused = true
                quartile = savedInstanceState.getInt(QUARTILE_KEY)
                // skipped is false in the new instance, so this only marks the ad stopped and
                // shows the close button, with no skip trackers.
                if (savedInstanceState.getBoolean(AD_STOPPED_KEY)) onAdEnded()
            }
        } catch (t: Throwable) {
            // Any failure above reports AD_SHOW_FAILED under the intent's identifier, -1 if the
            // extra was missing, and closes the screen; adStopped keeps onResume from starting
            // playback before finish takes effect.
            ListenerRegistry.dispatchEvent(
                adIdentifier, AdEventType.AD_SHOW_FAILED, t.message, Log.ERROR, FullscreenAdActivityException().initCause(t)
            )
            adStopped = true
            finish()
        }
    }

    /**
     * Read back as lastNonConfigurationInstance by the recreated activity's onCreate; null when
     * onCreate failed before assigning the model.
     */
    override fun onRetainNonConfigurationInstance(): Any? = if (::vastAdModel.isInitialized) vastAdModel else null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both values are read back in onCreate only when savedInstanceState is not null.
        outState.putBoolean(AD_STOPPED_KEY, adStopped)
        outState.putInt(QUARTILE_KEY, quartile)
    }

    override fun onPause() {
        super.onPause()

        // The video stops whenever the screen leaves the foreground and restarts in onResume
        // unless the ad has ended.
        videoView?.stopPlayback()
        // A VPAID ad is paused only between its start and its end; the pause runs in
        // activityScope.
        vpaidAd?.let { if (started && !adStopped) activityScope.launch { pauseAd(it) } }
    }

    override fun onResume() {
        super.onResume()

        // Returning from the Custom Tab clears the flag so a later click can open the browser
        // again.
        clickInProgress = false

        // Volume keys control media volume while the ad is showing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC)

        if (!adStopped) videoView?.startPlayback()
        // ResumeAdAction is built and invoked at once, on the same start and stop conditions as
        // the pause.
        vpaidAd?.let { if (started && !adStopped) ResumeAdAction(it)() }
    }

    /**
     * Back is ignored, so the ad closes only on user close, a player error or a show failure.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        //no-op
    }

    override fun onDestroy() {
        // Each of these is null if onCreate failed before creating it, and then it is skipped.
        volumeObserver?.let { contentResolver.unregisterContentObserver(it) }
        // Removes by identity, so other listeners registered for the same ad stay.
        closeOnFailure?.let { ListenerRegistry.removeListeners(IsReferenceToPredicate(it)) }
        vpaidAd?.listeners?.remove(playbackListener)
        // Cancelling before super.onDestroy stops pending closes, delays and VPAID calls from
        // touching a destroyed activity.
        activityScope.cancel()
        super.onDestroy()
    }

    /**
     * Closes the ad: see handleFullscreenClose. Only the first call has an effect.
     */
    internal fun finishActivity() {
        // adClosed is checked when the coroutine runs on the main thread, not when this is called.
        activityScope.launch { if (!adClosed) handleFullscreenClose(this@FullscreenAdActivity) }
    }

    internal fun finishActivityWithDelay() {
        activityScope.launch {
            // The 1 s delay is cancelled with activityScope, so a screen destroyed first never
            // runs finishActivity.
            delay(FINISH_DELAY_MILLIS)
            finishActivity()
        }
    }

    internal fun releaseAds() {
        videoView?.stopPlayback()
        vpaidAd?.run {
            // destroyed is set before destroy is called on the VPAID web view.
            destroyed = true
            destroy()
        }
        simidAd?.let { WebViewDestroyer(it).destroy() }
        // Ends the OMID session last, after every creative has been released.
        omid(FinishOmidSessionAction)
    }

    internal fun showCompanion() {
        // Nothing shows without a companion or after it failed to load; otherwise its creativeView
        // trackers fire when it appears.
        val companion = companionView ?: return
        if (companionFailedToLoad) return
        companion.visibility = View.VISIBLE
        vastAdModel.selectedCompanion?.let { VastTracker.launchVastTracking(it.creativeViewTrackers, vastAdModel) }
    }

    internal fun openClickUrl(clickThroughUrl: String?) {
        if (!clickThroughUrl.isNullOrBlank()) {
            CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(clickThroughUrl))
        } else {
            BMALog.e("BMAS", ClickUrlInvalidException(clickThroughUrl).message)
        }
    }

    /**
     * The ad is muted by the mute button or by a system volume of 0.
     */
    internal fun applyVolume(volume: Float, muted: Boolean) {
        this.volume = volume
        // Either source mutes: a muted system volume or the on-screen mute button.
        val isMuted = muted || onScreenIconMuted
        videoView?.setMuted(isMuted)
        // A VPAID creative gets 0 when muted, else the volume as given, e.g. 0.6 unmuted sends
        // 0.6.
        vpaidAd?.let { SetAdVolumeAction(it, if (isMuted) 0f else volume)() }
        omid(VolumeChangeAction(isMuted))
    }

    /**
     * The ad has ended or was skipped: the player is released and the close button and companion
     * show.
     */
    internal fun onAdEnded() {
        // adStopped is checked before it is set below, so skip tracking fires only on the first
        // end after a skip.
        if (skipped && !adStopped) {
            VastTracker.launchVastTracking(vastAdModel.skipTrackers, vastAdModel, playHeadPosition)
            omid(OmidSkipAction)
        }
        adStopped = true
        // Runs in activityScope, so it is dropped if the activity is destroyed first.
        activityScope.launch { ShowCloseButtonCoroutine(this@FullscreenAdActivity).execute() }
    }

    internal fun rewardUser() {
        ListenerRegistry.dispatchEvent(vastAdModel.index, AdEventType.USER_REWARDED)
    }

    internal fun showError(message: String, cause: Throwable?) {
        ListenerRegistry.dispatchEvent(vastAdModel.index, AdEventType.AD_SHOW_FAILED, message, Log.ERROR, cause)
    }

    private fun reportImpression() {
        // Start callbacks and VPAID impression callbacks both lead here; the flag makes the
        // impression report once.
        if (impressed) return
        impressed = true
        ListenerRegistry.dispatchEvent(vastAdModel.index, AdEventType.AD_IMPRESSION)
        VastTracker.launchVastTracking(vastAdModel.impressions, vastAdModel, playHeadPosition)
        omid(ImpressionOccurredAction)
    }

    /**
     * Playback started, or resumed after a pause.
     */
    internal fun onVideoStart() {
        // A resume is reported only after a reported pause, and it clears the flag so the next
        // pause counts again.
        if (paused) {
            paused = false
            VastTracker.launchVastTracking(vastAdModel.resumeTrackers, vastAdModel, playHeadPosition)
            omid(OmidResumeLambda)
        }
        // Everything below runs once per screen, and never on a recreated one, where started is
        // already true.
        if (started) return
        started = true
        reportImpression()
        ListenerRegistry.dispatchEvent(vastAdModel.index, AdEventType.AD_VIDEO_STARTED)
        // Fires trackers already due at the start, e.g. an absolute tracker at 0 ms when the
        // position is 0.
        onProgress(playHeadPosition)
        // OMID start takes the duration, 0 when not yet known, and the mute button state.
        omid(OmidStartAction(videoDuration ?: 0L, onScreenIconMuted))
        // A VPAID creative reports its duration only on request, so it is fetched once playback
        // starts.
        vpaidAd?.let { activityScope.launch { fetchAdDuration(it, SetDurationAction(this@FullscreenAdActivity)) } }
    }

    /**
     * Playback reached the end of the media.
     */
    internal fun onVideoCompleted() {
        // Trackers and quartiles between the last poll and the end fire now.
        videoDuration?.let { onProgress(it) }
        VastTracker.launchVastTracking(vastAdModel.completeTrackers, vastAdModel, playHeadPosition)
        omid(OmidCompleteLambda)
        ListenerRegistry.dispatchEvent(vastAdModel.index, AdEventType.AD_VIDEO_COMPLETED)
        // A SIMID ad rewards from its own timer, and a VPAID ad ends when it stops.
        if (adType != AdType.SIMID) rewardUser()
        // EndAdCoroutine runs in activityScope, so it does not run if the activity is destroyed
        // first.
        if (adType != AdType.VPAID) activityScope.launch { EndAdCoroutine(this@FullscreenAdActivity)(this) }
    }

    /**
     * Playback paused, or the player was released.
     */
    internal fun onVideoPaused() {
        // Ignored before the start, after the end and while already paused, so each pause reports
        // once and the stop in onPause after the end reports nothing.
        if (!started || adStopped || paused) return
        paused = true
        VastTracker.launchVastTracking(vastAdModel.pauseTrackers, vastAdModel, playHeadPosition)
        omid(PauseTracker)
    }

    /**
     * Fires the progress and quartile trackers that the position has reached, counts down to the
     * close button (the skip offset on an interstitial, else the end) and shows the icon in its
     * time window.
     */
    internal fun onProgress(position: Long) {
        playHeadPosition = position
        // A zero or negative duration counts as unknown.
        val duration = videoDuration?.takeIf { it > 0 }
        // Takes trackers not yet marked tracked: absolute ones compare milliseconds, fractional
        // ones the share of duration, e.g. at 7500 of 30000 ms a 25% tracker is due.
        val reached = vastAdModel.timeTrackers.filterIsInstance<VastAbsoluteProgressTracker>()
            .filter { !it.tracked && it <= VastAbsoluteProgressTracker(position) } +
            (duration?.let { d ->
                vastAdModel.percentTrackers.filterIsInstance<VastFractionalProgressTracker>()
                    .filter { !it.tracked && it <= VastFractionalProgressTracker(position.toFloat() / d) }
            } ?: emptyList())
        if (reached.isNotEmpty()) VastTracker.launchVastTracking(reached, vastAdModel, position)
        if (duration != null) {
            // Sends every quartile passed, catching up on several at once, and multiplies rather
            // than divides to avoid rounding: at 10000 of 20000 ms, 40000 >= 20000 sends the first
            // quartile and 40000 >= 40000 the midpoint.
            while (quartile < 3 && position * 4 >= (quartile + 1) * duration) {
                omid(listOf(FirstQuartileTracker, MidpointTracker, ThirdQuartileAction)[quartile++])
            }
        }

        // With no known duration and no skip offset on an interstitial, closeAt is null and the
        // countdown is left as it is.
        val closeAt = vastAdModel.skipOffset?.takeIf { vastAdModel.isInterstitial } ?: duration
        closeAndCountdownView.run {
            if (closeShown || closeAt == null) return@run
            if (position < closeAt) {
                // Whole seconds left, rounded up: closeAt 5000 and position 3200 give (1800 + 999)
                // / 1000 = 2.
                countdownView.text = ((closeAt - position + 999) / 1000).toString()
            } else {
                countdownView.visibility = View.GONE
                closeButton.visibility = View.VISIBLE
                // closeShown stops all later updates once the button has appeared; closeEnabled is
                // what RunExample checks before clicking.
                closeShown = true
                closeEnabled = true
            }
        }

        iconView?.run {
            val icon = iconModel
            // A negative icon duration keeps the icon shown from its offset on; offset 2000 and
            // duration 3000 show it from 2000 ms up to but not including 5000 ms.
            val shown = position >= icon.offset && (icon.duration < 0 || position < icon.offset + icon.duration)
            // Only a change of visibility does anything, so view trackers fire each time the icon
            // appears.
            if (shown == isIconShown) return@run
            isIconShown = shown
            visibility = if (shown) View.VISIBLE else View.GONE
            if (shown) VastTracker.launchVastTracking(icon.viewTrackers, vastAdModel, position)
        }
    }

    /**
     * A click on the ad: a null URL opens the click-through URL, unless the creative handles the
     * click itself.
     */
    internal fun onAdClicked(point: Point?, playerHandles: Boolean, url: String?) {
        // A click while a previous one is still open is ignored, so trackers and AD_CLICKED fire
        // once until onResume.
        if (clickInProgress) return
        clickInProgress = true
        VastTracker.launchVastTracking(vastAdModel.clickTrackers, vastAdModel, playHeadPosition, touchPoint = point)
        omid(OmidClickLambda)
        ListenerRegistry.dispatchEvent(vastAdModel.index, AdEventType.AD_CLICKED)
        // With playerHandles true this activity opens the page: the given URL, else the model's
        // click-through URL.
        if (playerHandles) openClickUrl(url ?: vastAdModel.clickThroughUrl)
    }

    internal fun onMuteChanged(isMuted: Boolean) {
        val trackers = if (isMuted) vastAdModel.muteTrackers else vastAdModel.unmuteTrackers
        VastTracker.launchVastTracking(trackers, vastAdModel, playHeadPosition)
    }

    private fun omid(action: OmidMediaSession.() -> Any?) {
        // Does nothing when the model has no session; each action runs through runLogCatching with
        // tag BMAS:OMID at warning level.
        vastAdModel.session?.runLogCatching(tag = "BMAS:OMID", logLevel = Log.WARN, block = action)
    }

    /**
     * Player and VPAID callbacks. Activity declares onStart itself, so it reaches the activity
     * under another name; VPAID calls come on its JavaScript thread.
     */
    private val playbackListener = object : AdErrorListener, VpaidAdListener {
        // Each callback is posted to the UI thread because VPAID callbacks arrive on its
        // JavaScript thread.
        override fun onStart() = runOnUiThread { onVideoStart() }
        override fun onPlaybackCompleted() = runOnUiThread { onVideoCompleted() }
        override fun onPlaybackPaused() = runOnUiThread { onVideoPaused() }
        override fun onDurationChanged(duration: Long) = runOnUiThread { videoDuration = duration }
        override fun onProgress(progress: Long) = runOnUiThread { this@FullscreenAdActivity.onProgress(progress) }
        override fun onMuteChanged(isMuted: Boolean) = runOnUiThread { this@FullscreenAdActivity.onMuteChanged(isMuted) }
        override fun onAdClicked(point: Point?, playerHandles: Boolean, url: String?) =
            runOnUiThread { this@FullscreenAdActivity.onAdClicked(point, playerHandles, url) }
        override fun onImpression() = runOnUiThread { reportImpression() }

        // Runs on the calling thread, not posted: error trackers get LINEAR_ERROR, and the
        // listeners get AD_SHOW_FAILED with an empty message in place of null.
        override fun onError(errorMessage: String?, cause: Throwable?) {
            VastTracker.launchVastTracking(vastAdModel.errors, vastAdModel, playHeadPosition, error = VastErrorCode.LINEAR_ERROR)
            showError(errorMessage.orEmpty(), cause)
        }

        // VPAID: the ad stopped, or a skip ended the media.
        override fun onAdStopped() {
            // Routes the end through EndAdCoroutine on the main thread in activityScope.
            activityScope.launch { EndAdCoroutine(this@FullscreenAdActivity)(this) }
        }
        override fun onMediaEnded() = onAdStopped()

        // Reported to the AdController by its AdLoadListener.
        override fun onAdError(message: String?, e: Throwable?) {}
        override fun onLoaded() {}
        override fun onComplete() {}
        override fun onSkip() {}
        override fun onDismiss() {}
        override fun onFirstQuartile() {}
        override fun onMidpoint() {}
        override fun onThirdQuartile() {}
    }

    /**
     * The creative kind being shown.
     */
    internal enum class AdType { LINEAR, VPAID, SIMID }

    private companion object {
        // Stable ids, so the views restore their saved state when the activity is recreated.
        const val VIDEO_VIEW_ID = 1
        const val ICON_VIEW_ID = 2
        const val MUTE_BUTTON_ID = 3
        /**
         * Used by finishActivityWithDelay: one second before the close runs.
         */
        const val FINISH_DELAY_MILLIS = 1000L
        const val AD_STOPPED_KEY = "AD_STOPPED_KEY"
        const val QUARTILE_KEY = "QUARTILE_KEY"
    }
}
