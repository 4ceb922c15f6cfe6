/*
 * Carries SIMID messages between the native ad player and a creative running in an AdWebView.
 * Outgoing messages go through sendMessage, which does not wait, or through sendMessageAndAwait,
 * which for a fixed set of player messages suspends until the creative's RESOLVE or REJECT
 * arrives, matched by message id through the shared callback maps. Incoming messages reach
 * receiveMessage on the JavaScript bridge thread, which accepts CREATE_SESSION first and then only
 * messages of that session, and turns creative requests into calls on the SimidAdView listener.
 * Non-protocol messages other than INIT are dropped until sendInitData finishes, and every message
 * is dropped once handleSessionEnd sets closed.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Point
import android.webkit.JavascriptInterface
import com.eltetor.mobileadssdk.common.BMALog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

/**
 * Holds one SIMID session for one web view; listener supplies player state, the video view and the
 * hosting activity that requests act on.
 */
internal class SimidBridge(internal val webView: AdWebView, internal val listener: SimidAdView) {
  /**
   * Shared by both send paths, so every outgoing message of this bridge gets a distinct id,
   * starting at 1.
   */
  private val messageIdCounter = AtomicLong(1)
  /**
   * Stays empty until the creative's CREATE_SESSION is accepted; receiveMessage treats empty as
   * "no session yet".
   */
  private var sessionId = ""
  /**
   * Set only by handleSessionEnd; once true, both sending and receiving return without doing
   * anything.
   */
  internal var closed = false
  /**
   * Set after the INIT exchange in sendInitData completes; until then only protocol messages and
   * INIT are sent.
   */
  internal var ready = false
  /**
   * Invoked right after a session is created and its RESOLVE has been queued.
   */
  var onReadyCallback: () -> Unit = {}
  // Filled by the sender and read on the JavaScript bridge thread.
  private val successCallbacks = ConcurrentHashMap<Long, (JSONObject?) -> Unit>()
  private val errorCallbacks = ConcurrentHashMap<Long, (CodedException) -> Unit>()
  internal val mainScope = CoroutineScope(Dispatchers.Main)
  internal val defaultScope = CoroutineScope(Dispatchers.Default)
  /**
   * Holds -1 until the first onResize, and sendInitData reports whatever is stored at that moment.
   */
  private var width: Int = -1
  private var height: Int = -1

  /**
   * Answers a creative request: RESOLVE carries the request's id as args.messageId, plus an
   * optional value object.
   */
  private fun sendSuccess(correlationId: Long, value: JSONObject?) {
    sendMessage(SimidProtocolMessage.RESOLVE, JSONObject().apply {
      put("messageId", correlationId)
      value?.let { put("value", it) }
    })
  }

  /**
   * Rejects a creative request with the code and message taken from the AdErrorCode.
   */
  private fun sendError(correlationId: Long, errorCode: AdErrorCode) {
    sendMessage(SimidProtocolMessage.REJECT, JSONObject().apply {
      put("messageId", correlationId)
      put("value", JSONObject().apply {
        put("errorCode", errorCode.code)
        put("message", errorCode.message)
      })
    })
  }

  /**
   * Sends without waiting for a reply; the message is queued on the main thread and this returns
   * at once.
   */
  internal fun sendMessage(event: ValueProvider, args: JSONObject?) {
    // RESOLVE, REJECT and CREATE_SESSION (the protocol messages) and INIT pass before ready; any
    // other event is silently dropped until then.
    if (closed || (event !is SimidProtocolMessage && event != SimidPlayerMessage.INIT && !ready)) {
      return
    }

    val messageId = messageIdCounter.getAndIncrement()
    // Only RESOLVE and REJECT args hold a messageId, so this is the id of the creative message
    // being answered, or -1 for all others.
    val correlationId = args?.optInt("messageId", -1) ?: -1

    var message = "sending ${event.value} messageId: $messageId"

    if (correlationId != -1) {
      message += " correlatingId: $correlationId"
    }

    // TIME_UPDATE messages are sent without a log line.
    if (event != SimidEventType.TIME_UPDATE) {
      BMALog.d("BMAS:SIMID", message)
    }

    val callJson = JSONObject().apply {
      put("sessionId", sessionId)
      put("messageId", messageId)
      put("timestamp", System.currentTimeMillis())
      put("type", event.value)
      args?.let { put("args", it) }
    }

    // Escape quotes and backslashes so the message can be embedded in a JavaScript string
    val params = callJson.toString().replace(Regex("['\"\\\\]")) { "\\" + it.value }

    mainScope.launch {
      WebMessageSender(this@SimidBridge, params).send()
    }
  }

  /**
   * Closing comes first, so replies or requests still in flight after the session ends are
   * ignored.
   */
  internal fun handleSessionEnd(reason: SessionEndReason) {
    closed = true
    when (reason) {
      SessionEndReason.SKIP -> {
        // A skip ends the session's timer, so it neither rewards again nor acts on the ended
        // session; the ad ends as a skipped one does.
        listener.playbackJob?.cancel()
        listener.activity.rewardUser()
        listener.activity.onAdEnded()
      }
      // An error-ended session closes the activity after a delay.
      SessionEndReason.ERROR -> listener.activity.finishActivityWithDelay()
      SessionEndReason.STOP -> {
        // A stop resumes the video on the listener's main scope and takes the current duration as
        // the new initial duration.
        listener.mainScope.launch { listener.videoPlayerView.startPlayback() }
        listener.initialDuration = listener.duration
      }
    }
  }

  /**
   * Called from JavaScript with the new size; it is stored for sendInitData and sent as RESIZE
   * only once the bridge is ready.
   */
  @JavascriptInterface
  fun onResize(width: Int, height: Int) {
    this.width = width
    this.height = height
    // The same rectangle at origin 0,0 is reported for both video and creative.
    val dimensions = JSONObject().apply {
      put("x", 0)
      put("y", 0)
      put("width", this@SimidBridge.width)
      put("height", this@SimidBridge.height)
    }
    sendMessage(SimidPlayerMessage.RESIZE, JSONObject().apply {
      put("videoDimensions", dimensions)
      put("creativeDimensions", dimensions)
      put("fullscreen", false)
    })
  }

  @JavascriptInterface
  fun receiveMessage(message: String?) {
    // A null message and any message after the session has ended are ignored.
    if (closed || message == null) return

    val callJson = JSONObject(message)
    val sessionId = callJson.optString("sessionId")
    val callType = callJson.optString("type")
    // Types are looked up in protocol, event, player, then creative messages; the first match
    // wins, and an unknown type drops the message.
    val type: ValueProvider = SimidProtocolMessage.values().find { it.value == callType }
      ?: SimidEventType.values().find { it.value == callType }
      ?: SimidPlayerMessage.values().find { it.value == callType }
      ?: SimidCreativeMessage.values().find { it.value == callType }
      ?: return

    val callMessageId = callJson.optLong("messageId", -1)

    // Messages without a messageId cannot be answered and are dropped.
    if (callMessageId == -1L) return

    // Only a session creation is accepted before a session exists; afterwards the session id has to match
    val sessionNotStarted = this.sessionId.isEmpty() && type == SimidProtocolMessage.CREATE_SESSION
    val correctSession = this.sessionId.isNotEmpty() && this.sessionId == sessionId

    // For example, a second CREATE_SESSION after a session exists fails both checks unless it
    // carries the same session id.
    if (!sessionNotStarted && !correctSession) return

    when (type) {
      is SimidProtocolMessage -> {
        val messageId = callJson.optLong("messageId", -1)
        when (type) {
          SimidProtocolMessage.CREATE_SESSION -> {
            BMALog.d("BMAS:SIMID", "receiving ${type.value} messageId: $messageId")
            // The session id is stored before the RESOLVE is built, so the reply already carries
            // the new session id.
            this.sessionId = callJson.optString("sessionId") ?: ""

            sendSuccess(messageId, null)
            onReadyCallback()
          }
          else -> {
            // RESOLVE and REJECT need args; args.messageId is the id of the awaited outgoing
            // message, not of this reply.
            val args = callJson.optJSONObject("args") ?: return
            val correlatingMessageId = args.optLong("messageId", -1)

            if (correlatingMessageId != -1L) {
              BMALog.d("BMAS:SIMID", "receiving ${type.value} messageId: $messageId correlatingId: $correlatingMessageId")
              val value = args.optJSONObject("value")

              when (type) {
                // Finds the callback registered by sendMessageAndAwait; if that wait already ended
                // or never existed, nothing happens.
                SimidProtocolMessage.RESOLVE -> successCallbacks[correlatingMessageId]?.invoke(value)
                SimidProtocolMessage.REJECT -> {
                  // A missing code becomes -1, so the resulting CodedException carries the code
                  // "-1".
                  val errorCode = value?.optInt("errorCode", -1) ?: -1
                  val errorMessage = value?.optString("message")

                  errorCallbacks[correlatingMessageId]?.invoke(CodedException(errorCode.toString(), errorMessage))
                }
                else -> {}
              }
            }

          }
        }
      }
      is SimidCreativeMessage -> {
        val args = callJson.optJSONObject("args")

        BMALog.d("BMAS:SIMID", "receiving ${type.value} messageId: $callMessageId")

        when(type) {
          SimidCreativeMessage.CLICK_THRU -> {
            // optInt yields 0 for a missing key, so a point is built whenever args is present.
            val x = args?.optInt("x")
            val y = args?.optInt("y")
            val point = if (x != null && y != null) Point(x, y) else null
            // With no args at all this is true; with args but no playerHandles key it is false.
            val playerHandles = args?.optBoolean("playerHandles", false) ?: true
            // Reads the uri key and falls back to url.
            val url = args?.optString("uri", null) ?: args?.optString("url", null)
            sendSuccess(callMessageId, null)
            listener.activity.onAdClicked(point, playerHandles, url)
          }
          SimidCreativeMessage.EXPAND_NONLINEAR -> {
            sendError(callMessageId, AdErrorCode.FUNCTIONALITY_NOT_SUPPORTED)
          }
          SimidCreativeMessage.FATAL_ERROR -> {
            // The iframe is hidden on the main thread while the rest of this branch continues on
            // the bridge thread.
            mainScope.launch { HideIframeAction(this@SimidBridge).run() }
            val code = args?.optInt("errorCode")
            val errorMessage = args?.optString("errorMessage")

            BMALog.w("BMAS:SIMID", "${type.value} ($code): $errorMessage")
            // Since optInt yields 0 for a missing key, code is null only when args is absent;
            // otherwise VAST error trackers fire with it.
            if (code != null) {
              VastTracker.launchVastTracking(listener.vastAdModel.errors, listener.vastAdModel, listener.playbackPosition, error = IntTextSource(code))
            }

            // No RESOLVE is sent; the session ends with ERROR, which closes the bridge and
            // finishes the activity.
            handleSessionEnd(SessionEndReason.ERROR)
          }
          SimidCreativeMessage.GET_MEDIA_STATE -> {
            // Numbers are sent as floats and fullscreen is always reported false.
            val mediaState = listener.getMediaState()
            sendSuccess(
              callMessageId,
              JSONObject().apply {
                put("currentSrc", mediaState.currentSrc)
                put("currentTime", mediaState.currentTime.toFloat())
                put("duration", mediaState.duration.toFloat())
                put("ended", mediaState.ended)
                put("muted", mediaState.muted)
                put("paused", mediaState.paused)
                put("volume", mediaState.volume.toFloat())
                put("fullscreen", false)
              }
            )
          }
          SimidCreativeMessage.LOG -> {
            // No args or no message ends handling without a reply; a blank message is not logged.
            val message = args?.optString("message") ?: return
            if (message.isNotBlank()) {
              // A "WARNING:" prefix selects warning level and is stripped from the text.
              if (message.startsWith("WARNING:")) {
                BMALog.w("BMAS:SIMID", message.removePrefix("WARNING:"))
              } else {
                BMALog.d("BMAS:SIMID", message)
              }
            }
          }
          SimidCreativeMessage.REPORT_TRACKING -> {
            val trackingUrlsJson = args?.optJSONArray("trackingUrls")
            // Each array entry is read as a nullable string and nulls are dropped; no array gives
            // an empty list.
            val trackingUrls = trackingUrlsJson?.let {
              (0 until it.length()).map { i -> it.opt(i) as String? }.filterNotNull()
            } ?: emptyList()
            listener.trackUrls(trackingUrls)
            sendSuccess(callMessageId, null)
          }
          SimidCreativeMessage.REQUEST_FULLSCREEN -> {
            sendError(callMessageId, AdErrorCode.FUNCTIONALITY_NOT_SUPPORTED)
          }
          SimidCreativeMessage.REQUEST_EXIT_FULLSCREEN -> {
            sendError(callMessageId, AdErrorCode.FUNCTIONALITY_NOT_SUPPORTED)
          }
          // optString yields an empty string for a missing uri, so the blank check rejects it with
          // INVALID_NAVIGATION_REQUEST_URL.
          SimidCreativeMessage.REQUEST_NAVIGATION -> {
            val url = args?.optString("uri")
            if (url != null && url.isNotBlank()) {
              sendSuccess(callMessageId, null)
              // The creative is answered first, then the video is stopped and the URL opened.
              listener.videoPlayerView.stopPlayback()
              listener.activity.openClickUrl(url)
            } else {
              sendError(callMessageId, AdErrorCode.INVALID_NAVIGATION_REQUEST_URL)
            }
          }
          SimidCreativeMessage.REQUEST_SKIP -> {
            // The request is resolved before the player announces AD_SKIPPED, then the session
            // ends as a skip after the reply or the 1500 ms limit.
            mainScope.launch {
              sendSuccess(callMessageId, null)
              requestWithTimeout(SimidPlayerMessage.AD_SKIPPED)
            }
          }
          SimidCreativeMessage.REQUEST_STOP -> {
            // Same order as a skip, but AD_STOPPED is announced and the session ends with STOP.
            mainScope.launch {
              sendSuccess(callMessageId, null)
              requestWithTimeout(SimidPlayerMessage.AD_STOPPED)
            }
          }
          SimidCreativeMessage.REQUEST_PAUSE -> {
            listener.videoPlayerView.stopPlayback()
            sendSuccess(callMessageId, null)
          }
          SimidCreativeMessage.REQUEST_PLAY -> {
            listener.videoPlayerView.startPlayback()
            sendSuccess(callMessageId, null)
          }
          SimidCreativeMessage.REQUEST_RESIZE -> {
            sendError(callMessageId, AdErrorCode.FUNCTIONALITY_NOT_SUPPORTED)
          }
          SimidCreativeMessage.REQUEST_CHANGE_VOLUME -> {
            args?.let {
              val isMute = it.optBoolean("muted")
              // listener.muted is compared with, and set to, the requested flag. The player hears
              // about muting only when the flag changes.
              if (listener.muted != isMute) {
                listener.muted = isMute
                listener.videoPlayerView.setMuted(isMute)
              }
            }
            sendSuccess(callMessageId, null)
          }
          SimidCreativeMessage.REQUEST_CHANGE_AD_DURATION -> {
            args?.let {
              // The creative gives seconds; for example 15.5 becomes 15500 ms. A missing duration
              // reads as NaN, which toLong turns into 0.
              val duration = it.optDouble("duration").toFloat() * 1000
              listener.initialDuration = duration.toLong()
              listener.activity.videoDuration = listener.initialDuration
            }
            sendSuccess(callMessageId, null)
          }
          else -> {}
        }
      }
    }
  }

  /**
   * Uses the same gates as sendMessage but returns silently, so the caller cannot tell a dropped
   * message from a sent one.
   */
  internal suspend fun sendMessageAndAwait(event: ValueProvider, args: JSONObject?) {
    if (closed) return
    if (event !is SimidProtocolMessage && event != SimidPlayerMessage.INIT && !ready) return

    val messageId = messageIdCounter.getAndIncrement()

    val callJson = JSONObject().apply {
      put("sessionId", sessionId)
      put("messageId", messageId)
      put("timestamp", System.currentTimeMillis())
      put("type", event.value)
      args?.let { put("args", it) }
    }

    // Escape quotes and backslashes so the message can be embedded in a JavaScript string
    val params = callJson.toString().replace(Regex("['\"\\\\]")) { "\\" + it.value }

    BMALog.d("BMAS:SIMID", "sending ${event.value} messageId: $messageId")

    // Only the events in eventsAwaitingReply wait; a REJECT resumes the caller with the
    // CodedException, which the caller receives as a throw.
    if (event in eventsAwaitingReply) {
      try {
        // Suspends until the creative resolves or rejects this message
        suspendCancellableCoroutine<Unit> { continuation ->
          successCallbacks[messageId] = { continuation.resume(Unit) }
          errorCallbacks[messageId] = { continuation.resumeWithException(it) }
          mainScope.launch { WebMessageSender(this@SimidBridge, params).send() }
        }
      } finally {
        // Entries are removed once the wait ends: a reply, a reject or a timeout.
        successCallbacks.remove(messageId)
        errorCallbacks.remove(messageId)
      }
    } else {
      // All other events are sent on the main thread and return once queued, with no reply
      // expected.
      withContext(Dispatchers.Main) { WebMessageSender(this@SimidBridge, params).send() }
    }
  }

  /**
   * The logged 1500ms matches the limit used in requestWithTimeout; the timeout is passed on to
   * the listener as a CodedException.
   */
  internal fun onRequestTimeout(request: SimidPlayerMessage, error: TimeoutCancellationException) {
    BMALog.w("BMAS:SIMID", "$request timed out after 1500ms")
    listener.dispatchError(CodedException(error))
  }

  /**
   * Waits for the creative to accept START_CREATIVE with no time limit, then starts the video on
   * the main thread; a rejection is dispatched and yields false.
   */
  suspend fun startAd(): Boolean {
    try {
      sendMessageAndAwait(SimidPlayerMessage.START_CREATIVE, null)
      withContext(Dispatchers.Main) { listener.videoPlayerView.startPlayback() }
    } catch (e: CodedException) {
      BMALog.w("BMAS:SIMID", "${SimidPlayerMessage.START_CREATIVE} failed with error: ${e.message}")
      listener.dispatchError(e)
      return false
    }
    return true
  }

  suspend fun requestWithTimeout(
    request: SimidPlayerMessage,
    stopCode: SimidStopCode? = null,
    errorCode: AdErrorCode? = null,
  ) {
    // Playback is stopped before the creative is told anything.
    withContext(Dispatchers.Main) { listener.videoPlayerView.stopPlayback() }

    // stopCode wins over errorCode; with neither, the message has no args.
    val args = when {
      stopCode != null -> JSONObject().apply { put("code", stopCode.code) }
      errorCode != null -> JSONObject().apply {
        put("errorCode", errorCode.code)
        put("errorMessage", errorCode.message)
      }

      else -> null
    }

    // A rejection or a 1500 ms timeout is only reported; in every case the session still ends
    // below.
    try {
      withTimeout(1500L) {
        sendMessageAndAwait(request, args)
      }
    } catch (e: CodedException) {
      BMALog.w("BMAS:SIMID", "$request failed with error: ${e.message}")
      listener.dispatchError(e)
    } catch (e: TimeoutCancellationException) {
      onRequestTimeout(request, e)
    }

    // AD_SKIPPED maps to SKIP, AD_STOPPED to STOP, and every other request ends the session as an
    // ERROR.
    val reason = when (request) {
      SimidPlayerMessage.AD_SKIPPED -> SessionEndReason.SKIP
      SimidPlayerMessage.AD_STOPPED -> SessionEndReason.STOP
      else -> SessionEndReason.ERROR
    }

    handleSessionEnd(reason)
  }

  /**
   * Waits for the reply with no time limit; a rejection is reported to the listener rather than
   * thrown.
   */
  suspend fun notifyAdClosed() {
    try {
      sendMessageAndAwait(SimidPlayerMessage.AD_CLOSED, null)
    } catch (e: CodedException) {
      BMALog.w("BMAS:SIMID", "${SimidPlayerMessage.AD_CLOSED} failed with error: ${e.message}")
      listener.dispatchError(e)
    }
  }

  /**
   * Sent as INIT, which passes the ready gate; ready turns true only after the creative resolves
   * it, and a rejection propagates with ready still false.
   */
  suspend fun sendInitData(
    skippable: Boolean,
    appId: String,
    userAgent: String,
    deviceId: String,
    volume: Float,
    adParameters: String? = null,
    clickUrl: String? = null,
  ) {
    // Uses the size from the last onResize, or -1 by -1 if none arrived yet.
    val dimensions = JSONObject().apply {
      put("x", 0)
      put("y", 0)
      put("width", width)
      put("height", height)
    }
    val environmentData = JSONObject().apply {
      put("videoDimensions", dimensions)
      put("creativeDimensions", dimensions)
      put("fullscreen", false)
      put("fullscreenAllowed", false)
      put("variableDurationAllowed", true)
      // A skippable ad lets the player handle skipping; otherwise the creative is told the ad
      // cannot be skipped.
      put("skippableState", if (skippable) "playerHandles" else "notSkippable")
      put("version", "1.2.0")
      put("appId", appId)
      put("useragent", userAgent)
      put("deviceId", deviceId)
      put("muted", false)
      put("volume", volume)
      put("navigationSupport", "playerHandles")
      put("closeButtonSupport", "playerHandles")
    }

    val creativeData = JSONObject().apply {
      // adParameters defaults to an empty string; with org.json, putting a null clickUrl leaves
      // both click keys out.
      put("adParameters", adParameters ?: "")
      put("clickThruUrl", clickUrl)
      put("clickThruUri", clickUrl)
    }

    val args = JSONObject().apply {
      put("environmentData", environmentData)
      put("creativeData", creativeData)
    }
    sendMessageAndAwait(SimidPlayerMessage.INIT, args)
    ready = true
  }

  companion object {
    /**
     * Only these player messages wait for a RESOLVE or REJECT; every other event is sent without
     * waiting.
     */
    private val eventsAwaitingReply = arrayOf<ValueProvider>(
      SimidPlayerMessage.INIT, SimidPlayerMessage.START_CREATIVE, SimidPlayerMessage.AD_SKIPPED, SimidPlayerMessage.AD_STOPPED, SimidPlayerMessage.FATAL_ERROR, SimidPlayerMessage.AD_CLOSED,
    )
  }
}
