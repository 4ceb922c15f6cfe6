/*
 * Drives one fullscreen ad unit through the states NOT_INITIALIZED, IDLE, LOADING, LOADED and
 * SHOWING. loadAd and showAd first move NOT_INITIALIZED to IDLE once SdkCore's config reports
 * success, then ask transition for LOADING or SHOWING. transition uses the current state to decide
 * whether to change state, start a fetch, start FullscreenAdActivity or report a failure through
 * ListenerRegistry. A fetch builds a request from the config and the consent flags, then runs
 * VastAdLoader on an IO coroutine. handleVastAd takes a loaded model, announces it or sets up its
 * VPAID view, and appends it to the shared AdUnitCacheService map. Events registered under
 * adIdentifier come back through onAdEvent and are dispatched on the main thread.
 */
package com.eltetor.mobileadssdk

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import com.eltetor.mobileadssdk.common.BMALog
import com.eltetor.mobileadssdk.internal.AdActivityStartException
import com.eltetor.mobileadssdk.internal.AdEvent
import com.eltetor.mobileadssdk.internal.AdEventListener
import com.eltetor.mobileadssdk.internal.AdEventType
import com.eltetor.mobileadssdk.internal.AdFormat
import com.eltetor.mobileadssdk.internal.AdIdentityProvider
import com.eltetor.mobileadssdk.internal.AdLoadInternalException
import com.eltetor.mobileadssdk.internal.AdModelHolder
import com.eltetor.mobileadssdk.internal.AdNotLoadedException
import com.eltetor.mobileadssdk.internal.AdParseException
import com.eltetor.mobileadssdk.internal.AdRequestJson
import com.eltetor.mobileadssdk.internal.AdShowInternalException
import com.eltetor.mobileadssdk.internal.AdUnitCacheService
import com.eltetor.mobileadssdk.internal.AdState
import com.eltetor.mobileadssdk.internal.AdViewUtils
import com.eltetor.mobileadssdk.internal.CachedFlags
import com.eltetor.mobileadssdk.internal.ListenerRegistry
import com.eltetor.mobileadssdk.internal.LoadFailureExceptionHandler
import com.eltetor.mobileadssdk.internal.LogExceptionHandler
import com.eltetor.mobileadssdk.internal.PersistCacheCoroutine
import com.eltetor.mobileadssdk.internal.SdkConfig
import com.eltetor.mobileadssdk.internal.SdkNotInitializedException
import com.eltetor.mobileadssdk.internal.SdkPreferences
import com.eltetor.mobileadssdk.internal.TransitionLog
import com.eltetor.mobileadssdk.internal.VastAdLoader
import com.eltetor.mobileadssdk.internal.VastAdModel
import com.eltetor.mobileadssdk.internal.VastTracker
import com.eltetor.mobileadssdk.internal.VpaidWebViewSetup
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads and shows a fullscreen ad for a single ad unit.
 */
class AdController(adUnitId: String, context: Context, type: AdFormat) : AdEventListener,
    EltetorAd {

    /**
     * Used in the log tag, the request body and the activity intent, and hashed with SHA-256 to
     * form the cache key.
     */
    val adUnitId: String
    val adType: AdFormat
    /**
     * Only transition and a failed activity start change this after construction.
     */
    @JvmField internal var state: AdState
    internal val logTag: String
    /**
     * Bound to the main looper. Every pending callback and message (null token) is cleared when a
     * fetch starts, when the ad reaches LOADED and on each load failure.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * The application context, not the caller's context, is kept and is later used to start the
     * fullscreen activity.
     */
    private val appContext: Context?
    private val config: SdkConfig? get() = runCatching { SdkCore.config }.getOrNull()
    var adListener: EltetorAd.BaseAdListener? = null

    /**
     * Computed by AdIdentityProvider on first read, which the init block forces. It is the key for
     * listener registration and event dispatch, the AD_IDENTIFIER intent extra and the model's
     * index.
     */
    @JvmField internal val adIdentifier: Lazy<Int> = lazy(AdIdentityProvider(this))

    /**
     * Caching data related to the current Ad
     */
    internal var lastCachedAd: VastAdModel? = null

    /**
     * Registration happens at construction, so events for this identifier reach onAdEvent from
     * then on.
     */
    init {
        this.adUnitId = adUnitId
        this.adType = type
        // The config getter turns an exception from SdkCore.config into null, so a missing config
        // and a failed init both start as NOT_INITIALIZED.
        state = config?.let { if (it.initSuccess) AdState.IDLE else AdState.NOT_INITIALIZED } ?: AdState.NOT_INITIALIZED
        // For unit ID "abc" this gives "(UnitID: abc) " followed by the format's string form.
        logTag = "(UnitID: $adUnitId) $type"
        appContext = context.applicationContext

        // Register callback
        ListenerRegistry.addListener(this, adIdentifier.value)
    }

    /**
     * Logs a line such as "<label> IDLE -> LOADING" at the level carried by the TransitionLog
     * value, before state changes.
     */
    private fun logTransition(nextState: AdState, level: TransitionLog) {
        BMALog.log(level.level, "BMAS:AD_STATE", "${level.label} $state -> $nextState", null)
    }

    /**
     * The outer branch picks the current state and the inner branch picks the requested one. Only
     * these pairs change state: NOT_INITIALIZED to IDLE, IDLE to LOADING, LOADING to LOADED or
     * IDLE, LOADED to SHOWING or IDLE, SHOWING to IDLE or LOADING. Any other pair only logs, or
     * reports a failure, and leaves state as it was.
     */
    private fun transition(nextState: AdState) {
        when (state) {
            AdState.NOT_INITIALIZED -> {
                when (nextState) {
                    AdState.NOT_INITIALIZED -> {
                        logTransition(nextState, TransitionLog.NORMAL)
                    }
                    AdState.IDLE -> {
                        logTransition(nextState, TransitionLog.NORMAL)
                        state = AdState.IDLE
                    }
                    AdState.LOADING -> {
                        logTransition(nextState, TransitionLog.ILLEGAL)
                        // Load failure code 5 here, against the default 6 used elsewhere.
                        reportLoadFailure(SdkNotInitializedException().message, 5)
                    }
                    AdState.SHOWING -> {
                        logTransition(nextState, TransitionLog.ILLEGAL)
                        reportShowFailure(SdkNotInitializedException().message)
                    }
                    else -> logTransition(nextState, TransitionLog.UNEXPECTED)
                }
            }
            AdState.IDLE -> {
                when (nextState) {
                    AdState.IDLE -> {
                        logTransition(nextState, TransitionLog.NORMAL)
                    }
                    AdState.LOADING -> {
                        logTransition(nextState, TransitionLog.NORMAL)
                        // State is set before the fetch starts, so a second loadAd during the
                        // fetch hits LOADING to LOADING and is only logged.
                        state = AdState.LOADING
                        fetchAd()
                    }
                    AdState.SHOWING -> {
                        logTransition(nextState, TransitionLog.ILLEGAL)
                        reportShowFailure(AdNotLoadedException().message)
                    }
                    else -> logTransition(nextState, TransitionLog.UNEXPECTED)
                }
            }
            AdState.LOADING -> {
                when (nextState) {
                    AdState.LOADED -> {
                        logTransition(nextState, TransitionLog.NORMAL)
                        state = AdState.LOADED
                        handler.removeCallbacksAndMessages(null)
                    }
                    AdState.IDLE -> {
                        logTransition(nextState, TransitionLog.NORMAL)
                        state = AdState.IDLE
                    }
                    AdState.SHOWING -> {
                        logTransition(nextState, TransitionLog.ILLEGAL)
                        reportShowFailure(AdNotLoadedException().message)
                    }
                    AdState.LOADING -> {
                        logTransition(nextState, TransitionLog.ILLEGAL)
                        BMALog.i("BMAS","$logTag ad is already loading")
                    }
                    else -> logTransition(nextState, TransitionLog.UNEXPECTED)
                }

            }
            AdState.LOADED -> {
                when (nextState) {
                    AdState.SHOWING -> {
                        logTransition(nextState, TransitionLog.NORMAL)
                        // SHOWING is set before the activity starts. If the start throws, a show
                        // failure is reported and the ad stays LOADED, to be shown again.
                        state = AdState.SHOWING
                        try {
                            appContext!!.startActivity(Intent(appContext, FullscreenAdActivity::class.java).apply {
                                putExtra("AD_IDENTIFIER", adIdentifier.value)
                                putExtra("UNIT_ID", adUnitId)
                                // NEW_TASK is needed because the activity is started from the
                                // application context rather than from an Activity.
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            })
                        } catch (t: Throwable) {
                            state = AdState.LOADED
                            reportShowFailure(AdActivityStartException().message, t)
                        }
                    }
                    AdState.IDLE -> {
                        logTransition(nextState, TransitionLog.NORMAL)
                        state = AdState.IDLE
                    }
                    AdState.LOADING -> {
                        // No new fetch happens. AD_LOADED is dispatched again, so a repeated
                        // loadAd still gets its load callback.
                        logTransition(nextState, TransitionLog.UNEXPECTED)
                        BMALog.i("BMAS","$logTag ad was loaded from previous call")
                        ListenerRegistry.dispatchEvent(adIdentifier.value, AdEventType.AD_LOADED)
                    }
                    else -> logTransition(nextState, TransitionLog.UNEXPECTED)
                }
            }
            AdState.SHOWING -> {
                when (nextState) {
                    AdState.SHOWING -> {
                        logTransition(nextState, TransitionLog.UNEXPECTED)
                        BMALog.i("BMAS","$logTag ad is already showing")
                    }
                    AdState.IDLE -> {
                        logTransition(nextState, TransitionLog.NORMAL)
                        state = AdState.IDLE
                    }
                    AdState.LOADING -> {
                        logTransition(nextState, TransitionLog.NORMAL)
                        // Requesting a load while showing starts a new fetch at once.
                        state = AdState.LOADING
                        fetchAd()
                    }
                    else -> logTransition(nextState, TransitionLog.UNEXPECTED)
                }
            }
        }
    }

    /**
     * Called at the start of loadAd and showAd, so a controller created before initialization
     * finished becomes usable once the config reports success.
     */
    private fun markIdleIfConfigured() {
        if (state == AdState.NOT_INITIALIZED && config?.initSuccess == true) {
            transition(AdState.IDLE)
        }
    }

    private fun fetchAd() {
        handler.removeCallbacksAndMessages(null)
        // Throws when no config is set. fetchAd runs only inside loadAd's try, so this becomes a
        // load failure with the AdLoadInternalException message.
        val config = config ?: throw UninitializedPropertyAccessException("config")
        // Each consent flag comes from CachedFlags, then from preferences, then false when no
        // preferences exist. Whichever value is found is cached, including that false.
        val requestBody = AdRequestJson(
            adUnitId = adUnitId,
            adapterVersion = config.adapterVersion,
            adapterName = config.adapterName,
            appVersion = config.appVersion,
            appBundle = config.appBundle,
            device = config.device,
            // Cached flags fall back to the stored preferences and are cached on first read
            consent = CachedFlags.hasConsent
                ?: (SdkPreferences.preferences?.getBoolean("HAS_CONSENT", false) ?: false)
                    .also { CachedFlags.hasConsent = it },
            coppa = CachedFlags.childDirected
                ?: (SdkPreferences.preferences?.getBoolean("IS_CHILD_DIRECTED", false) ?: false)
                    .also { CachedFlags.childDirected = it }
        )
        // Each fetch gets a new scope. Exceptions from the load go to LoadFailureExceptionHandler,
        // which is given this controller.
        CoroutineScope(
            Dispatchers.IO + LoadFailureExceptionHandler(CoroutineExceptionHandler, this@AdController)
        ).launch {
            VastAdLoader(requestBody, this@AdController).load()
        }
    }

    /**
     * Only notifies listeners and leaves state unchanged, always with code 6. The message is
     * errorMessage when given, otherwise e.g. cause IllegalStateException("x") gives
     * "java.lang.IllegalStateException: x", and with neither it is "".
     */
    fun reportShowFailure(
        errorMessage: String? = null,
        cause: Throwable? = null
    ) {
        val finalMessage =
            errorMessage ?: cause?.run { "${javaClass.canonicalName}: $message" } ?: ""
        ListenerRegistry.dispatchEvent(
            adIdentifier.value,
            AdEventType.AD_SHOW_FAILED,
            finalMessage,
            6,
            cause
        )
    }

    /**
     * Builds its message the same way as reportShowFailure, but takes a caller-chosen code and
     * first clears the handler's pending messages. State is not changed here.
     */
    fun reportLoadFailure(
        errorMessage: String? = null,
        errorCode: Int = 6,
        cause: Throwable? = null
    ) {
        handler.removeCallbacksAndMessages(null)
        val finalMessage =
            errorMessage ?: cause?.run { "${javaClass.canonicalName}: $message" } ?: ""
        ListenerRegistry.dispatchEvent(
            adIdentifier.value,
            AdEventType.AD_LOAD_FAILED,
            finalMessage,
            errorCode,
            cause
        )
    }

    /**
     * Handles an ad event on the main thread
     */
    override fun onAdEvent(event: AdEvent) {
        // Moves ad events onto the main thread before dispatching them to listeners.
        CoroutineScope(
            Dispatchers.Main + LogExceptionHandler(CoroutineExceptionHandler)
        ).launch {
            // A new main-thread scope is made per event, and exceptions in dispatch go to
            // LogExceptionHandler.
            AdEventDispatcher(event, this@AdController).dispatch()
        }
    }


    /**
     * Start fetching an ad
     */
    override fun loadAd() {
        try {
            BMALog.i("BMAS","$logTag ad loading")
            markIdleIfConfigured()
            transition(AdState.LOADING)
        } catch (t: Throwable) {
            // Any throwable, including a missing config during the fetch, is reported as a load
            // failure carrying the original cause.
            reportLoadFailure(AdLoadInternalException().message, cause = t)
        }
    }

    /**
     * Show an ad to the user
     */
    override fun showAd() {
        try {
            BMALog.i("BMAS","$logTag ad showing")
            markIdleIfConfigured()
            transition(AdState.SHOWING)
        } catch (t: Throwable) {
            // An unexpected throwable is reported as a show failure with its cause.
            reportShowFailure(AdShowInternalException().message, t)
        }
    }

    /**
     * Verify whether the ad is ready to use
     *
     * @return
     * `true` if the ad is available,
     * `false` if not
     */
    override fun isAvailable(): Boolean = state == AdState.LOADED

    /**
     * Prepares a loaded ad and stores it in the in-memory cache
     *
     * @param adModel the loaded ad model
     */
    internal suspend fun handleVastAd(adModel: VastAdModel) {
        // The model is tagged with this controller's identifier and format before it is announced
        // or cached.
        adModel.index = adIdentifier.value
        adModel.type = adType

        // A plain video (no VPAID, with a URL) is announced at once. A VPAID model is set up on
        // the main thread, and no AD_LOADED is dispatched here. A model with neither is reported
        // as a parse failure and is not cached.
        if (adModel.vpaid == null && adModel.videoUrl != null) {
            // EVENT: Dispatch ad load success
            ListenerRegistry.dispatchEvent(adIdentifier.value, AdEventType.AD_LOADED)

            // Start tracking
            VastTracker.launchVastTracking(adModel.loadedTrackers, adModel)
        } else {
            // Error handling
            if (adModel.vpaid == null) {
                reportLoadFailure(AdParseException().message)
                return
            } else {
                withContext(Dispatchers.Main) {
                    // vpaid is non-null in this branch.
                    VpaidWebViewSetup(adModel.vpaid!!, this@AdController, adModel).setUp()
                }
            }
        }

        // BEGIN: Store ad in-memory
        synchronized(AdUnitCacheService) {
            BMALog.d("BMAS:CACHE_SERVICE", "putAd unitId: $adUnitId, adIdentifier: ${adModel.index}")
            // The key depends only on the unit ID, so controllers for the same unit append to one
            // shared list.
            val validatedKey: String = AdViewUtils.sha256Hex(adUnitId)
            // The holder keeps only a weak reference to this controller, plus the insertion time
            // in milliseconds.
            val adModelHolder = AdModelHolder(
                WeakReference(this),
                System.currentTimeMillis(),
                adModel
            )

            val cacheMap = AdUnitCacheService.entriesByUnit
            // An existing list is extended in place. Otherwise a one-element list is created.
            val adModelHolders = cacheMap[validatedKey]?.run {
                this.apply { add(adModelHolder) }
            } ?: run {
                mutableListOf(adModelHolder)
            }

            // Add new ad-model holder to current cache map using unit-ID as key
            cacheMap[validatedKey] = adModelHolders

            // Persist cache map asynchronously
            val snapshot = adModelHolders.toMutableList()
            // launch does not wait, so the snapshot is persisted after the lock is released.
            AdUnitCacheService.cacheScope.launch {
                // A copy taken under this lock is persisted, later and off it.
                PersistCacheCoroutine(validatedKey, snapshot).run()
            }
        }

        // Cache current ad-model
        lastCachedAd = adModel
    }
}
