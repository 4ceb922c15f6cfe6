/*
 * Writes a cache entry's single value through its dirty file, then publishes or discards the edit.
 * Every method locks on the cache and checks done first. An editor therefore serves one edit:
 * commit or abort ends it, and any later call throws IllegalStateException.
 */
package com.eltetor.mobileadssdk.internal

import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream

internal class DiskCacheEditor(
    internal val cache: DiskCache,
    val entry: CacheEntry,
) {
    /**
     * This is null for entries that were already published; otherwise it records which values this
     * edit has written.
     */
    val written: BooleanArray? = if (entry.readable) null else BooleanArray(cache.valueCount)
    var done = false

    fun newOutputStream(): LockedOutputStream {
        synchronized(cache) {
            check(!done)
            // Only the editor that is still the entry's current editor may open a stream.
            if (entry.currentEditor != this) throw IllegalStateException()
            if (!entry.readable) written!![0] = true
            val dirtyFile = entry.dirtyFiles[0]
            val outputStream: OutputStream =
                try {
                    FileOutputStream(dirtyFile)
                } catch (missingDirFile: FileNotFoundException) {
                    // A missing cache directory is recreated and the open is retried once. If that
                    // also fails, writes go to NULL_OUTPUT_STREAM.
                    cache.directory.mkdirs()
                    try {
                        FileOutputStream(dirtyFile)
                    } catch (_: FileNotFoundException) {
                        DiskCache.NULL_OUTPUT_STREAM
                    }
                }
            return LockedOutputStream(this, outputStream)
        }
    }

    fun commit() {
        synchronized(cache) {
            check(!done)
            // A stale editor only marks itself done and leaves the cache untouched.
            if (entry.currentEditor == this) {
                if (cache.hasErrors) {
                    // The edit is discarded and the entry dropped instead of published.
                    cache.completeEdit(this, false)
                    cache.remove(entry.key)
                } else {
                    cache.completeEdit(this, true)
                }
            }
            done = true
        }
    }

    fun abort() {
        synchronized(cache) {
            check(!done)
            if (entry.currentEditor == this) cache.completeEdit(this, false)
            done = true
        }
    }
}
