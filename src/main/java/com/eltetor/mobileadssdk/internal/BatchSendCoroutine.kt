package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class BatchSendCoroutine(
    private val items: List<VastTrackingEvent>,
    private val params: AdRequestParams,
) {
    suspend fun run() {
        // All items are sent with the same request parameters in one call.
        VastTracker.trackEvents(items, params)
    }
}

/**
 * Sends the trackers on a new IO scope with the given macro values, as launchVastTracking does
 * without an ad model.
 */
internal fun List<VastTrackingEvent>.fireTrackers(options: MacroOptions): Job =
    CoroutineScope(Dispatchers.IO).launch { BatchSendCoroutine(this@fireTrackers, options).run() }
