/*
 * Carries ad player events raised by JavaScript in a WebView into the SDK. Each handler writes a
 * debug log under the "Player Events" category, wraps the event in an AdPlayerEvent with an
 * optional string payload, and passes it to AdDisplayRegistry.dispatch under the subjectId this
 * instance was built with. The one exception is latencyLog, which formats a network timing for the
 * "HTTP Logging" category and dispatches nothing. Every method catches its own exceptions and logs
 * them as warnings, so nothing is thrown back across the bridge to the page script.
 */
package com.eltetor.mobileAdsSdk.player

import android.webkit.JavascriptInterface
import com.eltetor.mobileAdsSdk.internal.AdDisplayRegistry
import com.eltetor.mobileAdsSdk.internal.AdPlayerEvent
import com.eltetor.mobileAdsSdk.utils.BMALog

/**
 * Every event this instance dispatches is tagged with subjectId, so a WebView whose player serves
 * a different subject needs its own instance.
 */
internal class PlayerJSInterface(private val subjectId: Int) {

    //region Constructor

    init {
        // This runs once per instance, so the log records each time a new bridge object is
        // created.
        BMALog.d("BMAS", "Initialize ad Player JS Interface. Listening for Player Events")
    }

    //endregion

    //region Ad Events

    @JavascriptInterface
    fun onAdsManagerLoaded() {
        // Android calls these methods on a background bridge thread, not the main thread. The
        // try/catch keeps a failing log or dispatch from spreading into that call from JavaScript,
        // and every handler below repeats the same pattern.
        try {
            val message = "AdsManagerLoaded"
            BMALog.d("BMAS", message, category = "Player Events")
            // Events with no data carry a null payload. Only the click-through, error, volume
            // change and player version handlers pass a string.
            AdDisplayRegistry.dispatch(subjectId, AdPlayerEvent(AdPlayerEvent.EventType.ADS_MANAGER_LOADED, null))
        } catch (ex: Exception) {
            BMALog.w("BMAS", "onAdsManagerLoaded", exception = ex)
        }
    }

    @JavascriptInterface
    fun onAdLoaded() {
        try {
            val message = "AdLoaded"
            BMALog.d("BMAS", message, category = "Player Events")
            AdDisplayRegistry.dispatch(subjectId, AdPlayerEvent(AdPlayerEvent.EventType.AD_LOADED, null))
        } catch (ex: Exception) {
            BMALog.w("BMAS", "onAdLoaded", exception = ex)
        }
    }

    @JavascriptInterface
    fun onAdStarted() {
        try {
            val message = "AdStarted"
            BMALog.d("BMAS", message, category = "Player Events")
            AdDisplayRegistry.dispatch(subjectId, AdPlayerEvent(AdPlayerEvent.EventType.AD_STARTED,
                null))
        } catch (ex: Exception) {
            BMALog.w("BMAS", "onAdStarted", exception = ex)
        }
    }

    @JavascriptInterface
    fun onAdStopped() {
        try {
            val message = "AdStopped"
            BMALog.d("BMAS", message, category = "Player Events")
            AdDisplayRegistry.dispatch(subjectId, AdPlayerEvent(AdPlayerEvent.EventType.AD_STOPPED, null))
        } catch (ex: Exception) {
            BMALog.w("BMAS", "onAdStopped", exception = ex)
        }
    }

    @JavascriptInterface
    fun onAdVideoStart() {
        try {
            val message = "AdVideoStart"
            BMALog.d("BMAS", message, category = "Player Events")
            AdDisplayRegistry.dispatch(subjectId, AdPlayerEvent(AdPlayerEvent.EventType.AD_VIDEO_START, null))
        } catch (ex: Exception) {
            BMALog.w("BMAS", "onAdVideoStart", exception = ex)
        }
    }

    @JavascriptInterface
    fun onAdVideoComplete() {
        try {
            val message = "AdVideoComplete"
            BMALog.d("BMAS", message, category = "Player Events")
            AdDisplayRegistry.dispatch(subjectId, AdPlayerEvent(AdPlayerEvent.EventType.AD_VIDEO_COMPLETE, null))
        } catch (ex: Exception) {
            BMALog.w("BMAS", "onAdVideoComplete", exception = ex)
        }
    }

    @JavascriptInterface
    fun onAllAdsCompleted() {
        try {
            val message = "AllAdsCompleted"
            BMALog.d("BMAS", message, category = "Player Events")
            AdDisplayRegistry.dispatch(subjectId, AdPlayerEvent(AdPlayerEvent.EventType.ALL_ADS_COMPLETED, null))
        } catch (ex: Exception) {
            BMALog.w("BMAS", "onAllAdsCompleted", exception = ex)
        }
    }

    @JavascriptInterface
    fun onAdClickThru(contentUrl: String?) {
        try {
            val message = "AdClickThru($contentUrl)"
            BMALog.d("BMAS", message, category = "Player Events")
            // contentUrl is passed on exactly as received, so a missing click-through URL reaches
            // the registry as a null payload.
            AdDisplayRegistry.dispatch(subjectId, AdPlayerEvent(AdPlayerEvent.EventType.AD_CLICK_THRU, contentUrl))
        } catch (ex: Exception) {
            BMALog.w("BMAS", "onAdClickThru", exception = ex)
        }
    }

    @JavascriptInterface
    fun onAdImpression() {
        try {
            val message = "AdImpression"
            BMALog.d("BMAS", message, category = "Player Events")
            AdDisplayRegistry.dispatch(subjectId, AdPlayerEvent(AdPlayerEvent.EventType.AD_IMPRESSION, null))
        } catch (ex: Exception) {
            BMALog.w("BMAS", "onAdImpression", exception = ex)
        }
    }

    @JavascriptInterface
    fun onAdError(errorMessage: String, stackTrace: String) {
        try {
            // The stack trace is kept only in the debug log; the dispatched event carries
            // errorMessage alone.
            val message = "AdError: $errorMessage; StackTrace:\n $stackTrace"
            BMALog.d("BMAS", message, category = "Player Events")
            AdDisplayRegistry.dispatch(subjectId, AdPlayerEvent(AdPlayerEvent.EventType.AD_ERROR, errorMessage))
        } catch (ex: Exception) {
            BMALog.w("BMAS", "onAdError", exception = ex)
        }
    }

    @JavascriptInterface
    fun onPlayerUserClose() {
        try {
            val message = "PlayerUserClose"
            BMALog.d("BMAS", message, category = "Player Events")
            AdDisplayRegistry.dispatch(subjectId, AdPlayerEvent(AdPlayerEvent.EventType.PLAYER_USER_CLOSE, null))
        } catch (ex: Exception) {
            BMALog.w("BMAS", "onPlayerUserClose", exception = ex)
        }
    }

    @JavascriptInterface
    fun onAdVideoFirstQuartile() {
        try {
            val message = "AdVideoFirstQuartile"
            BMALog.d("BMAS", message, category = "Player Events")
            // The three quartile handlers have the same shape and carry no progress value; the
            // quartile is told apart only by the event type.
            AdDisplayRegistry.dispatch(subjectId, AdPlayerEvent(AdPlayerEvent.EventType.AD_VIDEO_FIRST_QUARTILE, null))
        } catch (ex: Exception) {
            BMALog.w("BMAS", "onAdVideoFirstQuartile", exception = ex)
        }
    }

    @JavascriptInterface
    fun onAdVideoMidpoint() {
        try {
            val message = "AdVideoMidpoint"
            BMALog.d("BMAS", message, category = "Player Events")
            AdDisplayRegistry.dispatch(subjectId, AdPlayerEvent(AdPlayerEvent.EventType.AD_VIDEO_MIDPOINT, null))
        } catch (ex: Exception) {
            BMALog.w("BMAS", "onAdVideoMidpoint", exception = ex)
        }
    }

    @JavascriptInterface
    fun onAdVideoThirdQuartile() {
        try {
            val message = "AdVideoThirdQuartile"
            BMALog.d("BMAS", message, category = "Player Events")
            AdDisplayRegistry.dispatch(subjectId, AdPlayerEvent(AdPlayerEvent.EventType.AD_VIDEO_THIRD_QUARTILE, null))
        } catch (ex: Exception) {
            BMALog.w("BMAS", "onAdVideoThirdQuartile", exception = ex)
        }
    }

    @JavascriptInterface
    fun onAdPaused() {
        try {
            val message = "onAdPaused"
            BMALog.d("BMAS", message, category = "Player Events")
            AdDisplayRegistry.dispatch(subjectId, AdPlayerEvent(AdPlayerEvent.EventType.AD_PAUSED, null))
        } catch (ex: Exception) {
            BMALog.w("BMAS", "onAdPaused", exception = ex)
        }
    }

    @JavascriptInterface
    fun onAdPlaying() {
        try {
            val message = "onAdPlaying"
            BMALog.d("BMAS", message, category = "Player Events")
            AdDisplayRegistry.dispatch(subjectId, AdPlayerEvent(AdPlayerEvent.EventType.AD_PLAYING, null))
        } catch (ex: Exception) {
            BMALog.w("BMAS", "onAdPlaying", exception = ex)
        }
    }

    @JavascriptInterface
    fun onAdVolumeChange(volume: Int) {
        try {
            val message = "onAdVolumeChange volume: $volume"
            BMALog.d("BMAS", message, category = "Player Events")
            // The volume is sent as its decimal string because the payload is a String; for
            // example, 50 becomes "50".
            AdDisplayRegistry.dispatch(subjectId, AdPlayerEvent(AdPlayerEvent.EventType.AD_VOLUME_CHANGE, volume.toString()))
        } catch (ex: Exception) {
            BMALog.w("BMAS", "onAdVolumeChange", exception = ex)
        }
    }

    @JavascriptInterface
    fun onPlayerVersion(version: String) {
        try {
            val message = "onPlayerVersion: $version"
            BMALog.d("BMAS", message, category = "Player Events")
            // The player's version string is dispatched like any other event and is not stored in
            // this class.
            AdDisplayRegistry.dispatch(subjectId, AdPlayerEvent(AdPlayerEvent.EventType.PLAYER_VERSION, version))
        } catch (ex: Exception) {
            BMALog.w("BMAS", "onPlayerVersion error", exception = ex)
        }
    }

    //endregion

    //region Network Events

    @JavascriptInterface
    fun latencyLog(time: Long, method: String, url: String) {
        try {
            // %5d right-aligns the time in five columns, padding with leading spaces. The regex \G
            // anchors each match where the previous match ended, so only the run of leading spaces
            // turns into dashes and the space before "ms" is kept. For time 42, "   42 ms" becomes
            // "---42 ms". For 123456 there is no padding, so the text stays "123456 ms".
            val humanizedTime = "%5d ms".format(time).replace("\\G ".toRegex(), "-")
            // The logged line reads time first, then method, then URL, for example "---42 ms GET;
            // Url: " followed by the address.
            val message = "$humanizedTime $method; Url: $url"
            BMALog.d("BMAS", message, category = "HTTP Logging")
        } catch (ex: Exception) {
            BMALog.w("BMAS", "latencyLog error", exception = ex)
        }
    }

    //endregion
}
