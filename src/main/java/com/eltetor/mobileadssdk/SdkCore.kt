/*
 * Runs SDK startup in two phases. initialize does the first part on the caller's thread: it
 * reports INITIALIZING, keeps the application context, activates OMID, loads debug properties,
 * sets up SSL and starts the download service. It then hands the rest to an SdkInitializer on an
 * IO coroutine. handleInitFailure is the failure path: it posts INITIALIZED_FAILURE to the
 * listener on the main thread and saves config with initSuccess cleared, so config must be
 * assigned before it runs.
 */
package com.eltetor.mobileadssdk

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.media3.exoplayer.offline.DownloadService
import com.eltetor.mobileadssdk.common.BMALog
import com.eltetor.mobileadssdk.common.LOG_TAG
import com.eltetor.mobileadssdk.internal.DebugPropertiesLoader
import com.eltetor.mobileadssdk.internal.ExceptionLogger
import com.eltetor.mobileadssdk.internal.OmidActivator
import com.eltetor.mobileadssdk.internal.SdkConfig
import com.eltetor.mobileadssdk.internal.SdkPreferences
import com.eltetor.mobileadssdk.internal.SslEngineFactory
import com.eltetor.mobileadssdk.internal.SslInitException
import com.eltetor.mobileadssdk.internal.SystemPropertiesException
import com.eltetor.mobileadssdk.internal.runLogCatching
import com.eltetor.mobileadssdk.player.EltetorDownloadService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Only the application context is stored in this object (see appContext), so the static reference
 * does not keep an Activity alive.
 */
@SuppressLint("StaticFieldLeak")
internal object SdkCore {
    internal var debugPropertiesLoaded: Boolean = false
    /**
     * Read by handleInitFailure; reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var config: SdkConfig
    /**
     * Null until initialize runs, then the application context of the context passed in.
     */
    internal var appContext: Context? = null

    /**
     * Called only from the main-thread post in handleInitFailure; a null listener is skipped.
     */
    private fun notifyInitFailure(
        onInitFinish: EltetorMobileAds.OnCompletionListener?,
        initError: String?,
    ) {
        onInitFinish?.onComplete(EltetorMobileAds.InitializationStatus.INITIALIZED_FAILURE, initError)
    }

    internal fun handleInitFailure(
        onInitFinish: EltetorMobileAds.OnCompletionListener?,
        initError: String?,
    ) {
        // The listener is posted to the main thread, so it runs there whichever thread reports the
        // failure. The flag and saved config below are updated without waiting for it.
        Handler(Looper.getMainLooper()).post {
            notifyInitFailure(onInitFinish, initError)
        }
        config.initSuccess = false
        // Persists config with initSuccess false, so the stored copy records the failed attempt.
        SdkPreferences.saveConfig(config)
    }

    internal fun initialize(
        context: Context,
        apiKey: String,
        adapterVersion: String,
        adapterName: String,
        onInitFinish: EltetorMobileAds.OnCompletionListener?,
    ) {
        BMALog.i(LOG_TAG, "Initializing EltetorMobileAds 2.5.0 ...")
        // Reported synchronously on the caller's thread, before any setup work starts.
        onInitFinish?.onComplete(EltetorMobileAds.InitializationStatus.INITIALIZING, null)

        // Build.SUPPORTED_ABIS exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BMALog.d(LOG_TAG, "ABIs: ${Build.SUPPORTED_ABIS.joinToString()}")
        }

        // Keeps the application context rather than the given one, which may be an Activity.
        appContext = context.applicationContext

        // Receives the context exactly as given, not the application context.
        OmidActivator.activateOmidOnMainThread(context)

        // DebugPropertiesLoader and an SslEngineFactory built from context are each passed as the
        // block to runLogCatching, at warning level, with the exception given as cause.
        runLogCatching(cause = SystemPropertiesException(), logLevel = Log.WARN, block = DebugPropertiesLoader)
        runLogCatching(cause = SslInitException(), logLevel = Log.WARN, block = SslEngineFactory(context))
        // Uses media3's DownloadService.start, which sends a start intent for
        // EltetorDownloadService with the application context.
        DownloadService.start(context.applicationContext, EltetorDownloadService::class.java)

        // The rest of setup runs on the IO dispatcher, so initialize returns before it finishes.
        // Uncaught failures go to ExceptionLogger, which also receives the listener.
        CoroutineScope(Dispatchers.IO + ExceptionLogger(onInitFinish)).launch {
            // The coroutine captures context as passed in, not appContext, and holds it until
            // SdkInitializer finishes.
            SdkInitializer(context, apiKey, adapterName, adapterVersion, onInitFinish).initialize()
        }
    }
}
