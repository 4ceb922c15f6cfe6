package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class AwaitAllSlotsCoroutine(
    private val adSlots: List<VastTracker2>,
    private val adRequestParams: AdRequestParams,
) {
    /**
     * Loads all slots concurrently in the given scope and waits for every one. awaitAll throws the
     * first failure, and an empty list returns at once.
     */
    suspend fun awaitAll(defaultContextScope: CoroutineScope) =
        adSlots
            .map { adSlot ->
                defaultContextScope.async {
                    AdSlotLoadCoroutine(adSlot, adRequestParams).load()
                }
            }.awaitAll()
}
