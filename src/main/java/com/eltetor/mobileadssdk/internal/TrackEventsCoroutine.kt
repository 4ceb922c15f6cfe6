/*
 * Fans one set of request parameters out to many trackers by starting one async job per tracker in
 * the scope the caller passes in.
 */
package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class TrackEventsCoroutine(
    private val events: List<VastTracker2>,
    private val adRequestParams: AdRequestParams,
) {
    /**
     * Tracks all events concurrently in the given scope and waits for every one. awaitAll throws the
     * first failure, and an empty list returns at once.
     */
    suspend fun trackAll(defaultContextScope: CoroutineScope) =
        events
            .map { event ->
                defaultContextScope.async {
                    // Each job wraps its tracker in a new TrackEventCoroutine, and all of them
                    // share the one params object. The result is a list of Unit with one entry per
                    // event, in the order of the events.
                    TrackEventCoroutine(event, adRequestParams).track()
                }
            }.awaitAll()
}
