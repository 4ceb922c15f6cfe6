/*
 * Walks the cache's entries as snapshots, over a copy of the entry values taken when the iterator
 * is built, so later changes to the map do not disturb the walk. hasNext() looks ahead under the
 * cache lock and parks the found snapshot in nextEntry. next() hands that snapshot over and keeps
 * it in lastEntry, so remove() can delete its key from the cache.
 */
package com.eltetor.mobileadssdk.internal

import java.io.IOException

internal class DiskCacheIterator(private val cache: DiskCache) : MutableIterator<CacheSnapshot> {
    /**
     * Iterate over a copy of the entries.
     */
    private val snapshotIterator = ArrayList(cache.entries.values).iterator()
    private var nextEntry: CacheSnapshot? = null
    private var lastEntry: CacheSnapshot? = null

    override fun hasNext(): Boolean {
        // A snapshot already found by an earlier hasNext() is kept, so calling hasNext()
        // repeatedly does not skip entries.
        if (nextEntry != null) return true

        synchronized(cache) {
            // If the cache is closed, truncate the iterator.
            if (cache.journalWriter == null) return false
            while (snapshotIterator.hasNext()) {
                val entry = snapshotIterator.next() ?: continue
                // Entries whose snapshot() returns null are passed over, and the loop tries the
                // next one.
                val snapshot = entry.snapshot() ?: continue
                nextEntry = snapshot
                return true
            }
        }
        return false
    }

    override fun next(): CacheSnapshot {
        if (!hasNext()) throw NoSuchElementException()
        lastEntry = nextEntry
        nextEntry = null
        return lastEntry!!
    }

    override fun remove() {
        val removeFrom = lastEntry ?: throw IllegalStateException("remove() before next()")
        try {
            cache.remove(removeFrom.key)
        } catch (_: IOException) {
        } finally {
            // Clearing lastEntry here means a second remove() without a new next() throws
            // IllegalStateException.
            lastEntry = null
        }
    }
}
