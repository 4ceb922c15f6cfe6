/*
 * Starts and performs VAST tracking. launchVastTracking fires a VastTrackingCoroutine on a new
 * IO-dispatcher scope and returns its Job without waiting. trackEvents logs a label for the batch,
 * then runs TrackEventsCoroutine.trackAll inside a coroutineScope, so it returns only after the
 * children launched in that scope finish.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Point
import com.eltetor.mobileadssdk.common.BMALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal object VastTracker {
    @JvmStatic
    fun launchVastTracking(
        events: List<VastTrackingEvent>,
        vastAdModel: VastAdModel,
        progress: Long? = null,
        reason: VerificationFailureReason? = null,
        error: TextSource? = null,
        touchPoint: Point? = null,
    ): Job = CoroutineScope(Dispatchers.IO).launch {
        VastTrackingCoroutine(events, vastAdModel, progress, reason, error, touchPoint).run()
    }

    suspend fun trackEvents(events: List<VastTrackingEvent>, params: AdRequestParams) {
        // A log line is written only when at least one event is not yet tracked, and it is
        // labelled after the first event in the list.
        if (events.isNotEmpty() && events.any { !it.tracked }) {
            val firstEvent = events.first()
            var logMessage = firstEvent.content.orEmpty()
            if (firstEvent is VastAbsoluteProgressTracker) logMessage = "progress: $logMessage"
            if (firstEvent is VastFractionalProgressTracker) {
                // Quartiles need exact float matches; for example, 0.5 logs "midpoint" and 0.1
                // logs "progress: 10.0%".
                logMessage = when (firstEvent.fraction) {
                    .25f -> "firstQuartile"
                    .50f -> "midpoint"
                    .75f -> "thirdQuartile"
                    else -> "progress: ${firstEvent.fraction * 100}%"
                }
            }
            if (params.errorCode != null) {
                logMessage += " ${params.errorCode.getText()}"
            }
            BMALog.d("BMAS:VAST_EVENTS", logMessage)
        }
        coroutineScope {
            TrackEventsCoroutine(events, params).trackAll(this)
        }
    }
}
