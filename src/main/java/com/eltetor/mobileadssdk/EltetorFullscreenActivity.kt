package com.eltetor.mobileAdsSdk

import android.app.Activity
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.Observer
import com.eltetor.mobileAdsSdk.internal.AdDisplayRegistry
import com.eltetor.mobileAdsSdk.internal.AdEvent
import com.eltetor.mobileAdsSdk.internal.AdEventHub
import com.eltetor.mobileAdsSdk.internal.AdInstanceRegistry
import com.eltetor.mobileAdsSdk.internal.AdPlayerEvent
import com.eltetor.mobileAdsSdk.internal.AdPlayerSession
import com.eltetor.mobileAdsSdk.utils.BMALog
import java.lang.ref.WeakReference
import java.util.Locale

internal class EltetorFullscreenActivity : Activity() {
    private var adView: AdPlayerSession? = null
    private var adHashCode = -1
    private var adFinished = false

    /**
     * The pre-API 30 branch below uses deprecated window flags.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BMALog.i("BMAS", "Starting FullScreen Ad Activity")

        // Must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val adType = intent.getStringExtra("AD_TYPE")
        // -1 means no hash was passed; onDestroy checks it to skip observer removal.
        adHashCode = intent.getIntExtra("AD_OBJECT_HASH_CODE", -1)
        adView = AdInstanceRegistry.get(adHashCode)

        // No player is registered for this hash, so the failure is reported and the activity
        // closes without observing any events.
        if (adView == null) {
            AdEventHub.adEvents.handleEvent(
                adHashCode,
                AdEvent(
                    type = AdEvent.AdEventType.AD_SHOW_FAILED,
                    errorMessage = "Cannot show ${adType?.lowercase(Locale.getDefault())} ad, WebView is null"
                )
            )

            // Marks the ad as finished so onDestroy does not hand the view back to
            // AdInstanceRegistry.
            adFinished = true
            adView?.release()
            currentAd = null
            finish()
        } else {
            setContentView(adView)

            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            // API 30 and above hides the status bar through the insets controller, and a swipe
            // shows it briefly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.hide(WindowInsets.Type.statusBars())
                window.insetsController?.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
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

            // Both observers are keyed by adHashCode and are removed under the same key in
            // onDestroy.
            AdDisplayRegistry.playerEvents.observe(adHashCode, playerEventObserver)
            AdEventHub.adEvents.observe(adHashCode, adEventObserver)

            // Ensure we did not recreate this activity (due to rotation), and make sure that
            // the ad has not finished already
            if (savedInstanceState == null && !adFinished) {
                AdEventHub.adEvents.handleEvent(adHashCode, AdEvent(AdEvent.AdEventType.AD_OPENED))

                adView?.reportPlayerReady()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        adView?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()

        adView?.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Returning from the Custom Tab clears the flag so a later click can open the browser
        // again.
        adView?.setBrowserOpened(false)

        // Volume keys control media volume while the ad is showing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC)

        adView?.onResume()
    }

    /**
     * Back is ignored, so the ad closes only on user close, a player error or a show failure.
     */
    override fun onBackPressed() {
        //no-op
    }

    override fun onDestroy() {
        if (adHashCode != -1) {
            AdDisplayRegistry.playerEvents.removeObserver(adHashCode, playerEventObserver)
            AdEventHub.adEvents.removeObserver(adHashCode, adEventObserver)
        }

        // If the ad did not finish, as on rotation, the view is detached from this activity and
        // handed back to AdInstanceRegistry. A view can have only one parent.
        val content = currentAd?.get()
        val view = adView
        if (!adFinished && view != null && content != null) {
            (view.parent as ViewGroup).removeView(view)
            AdInstanceRegistry.add(view, content)
        }

        super.onDestroy()
    }

    private fun handlePlayerEvent(playerEvent: AdPlayerEvent) {
        // A user close or an error ends the ad: the player is released, currentAd is cleared and
        // the activity finishes.
        if (playerEvent.type == AdPlayerEvent.EventType.PLAYER_USER_CLOSE ||
            playerEvent.type == AdPlayerEvent.EventType.AD_ERROR
        ) {
            adFinished = true
            adView?.release()
            currentAd = null
            finish()
        } else if (playerEvent.type == AdPlayerEvent.EventType.AD_CLICK_THRU &&
            adView?.isBrowserOpened() == false
        ) {
            // If the ad has been clicked then don't open a new browser page
            adView?.setBrowserOpened(true)

            val clickUrl = playerEvent.url
            if (!clickUrl.isNullOrBlank()) {
                val builder = CustomTabsIntent.Builder()
                val customTabsIntent = builder.build()
                customTabsIntent.launchUrl(this, Uri.parse(clickUrl))
            } else {
                BMALog.e("BMAS", "Click url is null or empty: $clickUrl")
            }
        }
    }

    private fun handleAdEvent(adEvent: AdEvent) {
        if (adEvent.type === AdEvent.AdEventType.AD_SHOW_FAILED) {
            adFinished = true
            adView?.release()
            currentAd = null
            finish()
        }
    }

    /**
     * These are kept in fields so the same instances are passed to removeObserver.
     */
    private val playerEventObserver = Observer<AdPlayerEvent> { handlePlayerEvent(it) }
    private val adEventObserver = Observer<AdEvent> { handleAdEvent(it) }

    companion object {
        /**
         * Held weakly so this static field does not keep the ad alive.
         */
        var currentAd: WeakReference<EltetorAd?>? = null
    }
}
