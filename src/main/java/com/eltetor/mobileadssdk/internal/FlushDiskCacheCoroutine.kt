/*
 * Under the cache lock, trims the cache to size and then rebuilds the journal when the cache says
 * one is needed. It does nothing if the cache is not initialized or has no journal writer. An
 * IOException from either step is recorded in the matching failure flag instead of being thrown.
 */
package com.eltetor.mobileadssdk.internal

import java.io.IOException

internal class FlushDiskCacheCoroutine(private val cache: DiskCache) {

    suspend fun execute() {
        synchronized(cache) {
            if (!cache.initialized || cache.journalWriter == null) return
            try {
                cache.trimToSize()
            } catch (_: IOException) {
                cache.mostRecentTrimFailed = true
            }

            try {
                if (cache.journalRebuildRequired()) {
                    cache.rebuildJournal()
                    cache.redundantOpCount = 0
                }
            } catch (_: IOException) {
                cache.mostRecentRebuildFailed = true
                cache.journalWriter?.let { IoUtils.closeQuietly(it) }
            }
        }
    }
}
