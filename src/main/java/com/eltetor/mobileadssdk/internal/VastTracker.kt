package com.eltetor.mobileadssdk.internal

import android.graphics.Point
import com.eltetor.mobileadssdk.common.BMALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Runs on a new IO scope owned by no caller, so the returned Job is the only handle for cancelling
 * it.
 */
internal fun List<VastTrackingEvent>.launchVastTracking(
    vastAdModel: VastAdModel,
    progress: Long? = null,
    adSettings: AdSettings? = null,
    identifierProvider: TextSource? = null,
    touchPoint: Point? = null,
): Job = CoroutineScope(Dispatchers.IO).launch {
    trackEvents(
        this@launchVastTracking,
        AdRequestParams(vastAdModel, progress, adSettings, identifierProvider, touchPoint),
    )
}

private suspend fun trackEvents(events: List<VastTrackingEvent>, params: AdRequestParams) {
    // Only the first event labels the log line, and only when at least one event is still
    // untracked.
    if (events.isNotEmpty() && events.any { !it.tracked }) {
        val firstEvent = events.first()
        var logMessage = firstEvent.url.orEmpty()
        if (firstEvent is VastAbsoluteProgressTracker) logMessage = "progress: $logMessage"
        if (firstEvent is VastFractionalProgressTracker) {
            // Exact float matching works because 0.25, 0.5 and 0.75 are exact in binary.
            logMessage = when (firstEvent.fraction) {
                .25f -> "firstQuartile"
                .50f -> "midpoint"
                .75f -> "thirdQuartile"
                else -> "progress: ${firstEvent.fraction * 100}%"
            }
        }
        if (params.identifierProvider != null) {
            logMessage += " ${params.identifierProvider.getText()}"
        }
        BMALog.d("BMAS:VAST_EVENTS", logMessage)
    }
    coroutineScope {
        // All events are tracked concurrently; awaitAll rethrows the first failure.
        events.map { event -> async { event.track(params) } }.awaitAll()
    }
}
