package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.EltetorMobileAds
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * Edits and metadata for a cache entry. An entry has a filesystem-safe key.
 */
internal class CacheEntry(
    private val cache: DiskCache,
    val key: String,
) {
    /**
     * Lengths of this entry's files.
     */
    var lengths: LongArray = LongArray(cache.valueCount)

    /**
     * File objects for this entry: the clean files and the dirty files with the
     * .tmp suffix.
     */
    val cleanFiles = ArrayList<File>()
    val dirtyFiles = ArrayList<File>()

    /** True if this entry has ever been published.  */
    var readable = false

    /** The ongoing edit or null if this entry is not being edited.  */
    var currentEditor: DiskCacheEditor? = null

    /**
     * Only value index 0 gets files: for key "abc" they are "abc.0" and "abc.0.tmp".
     */
    init {
        // The clean and dirty file names share the same builder.
        val fileBuilder = StringBuilder(key).append('.')
        val truncateTo = fileBuilder.length
        fileBuilder.append(0)
        cleanFiles.add(cache.directory.resolve(fileBuilder.toString()))
        fileBuilder.append(".tmp")
        dirtyFiles.add(cache.directory.resolve(fileBuilder.toString()))
        // Cutting back to "abc." leaves the builder ready for another index.
        fileBuilder.setLength(truncateTo)
    }

    /**
     * Returns a snapshot of this entry. This opens all streams on the file and
     * keeps them open until [CacheSnapshot.close] is called.
     */
    fun snapshot(): CacheSnapshot? {
        // The lock check runs only when assertions are enabled for the SDK classes.
        if (EltetorMobileAds::class.java.desiredAssertionStatus() && !Thread.holdsLock(cache)) {
            throw AssertionError("Thread " + Thread.currentThread().name + " MUST hold lock on " + cache)
        }
        // Unpublished entries and entries being edited give no snapshot.
        if (!readable) return null
        if (currentEditor != null) return null

        val ins = ArrayList<InputStream>()
        // The array is cloned so that a later edit cannot change the snapshot's lengths.
        val lengths: LongArray = lengths.clone()
        return try {
            ins.add(FileInputStream(cleanFiles[0]))
            CacheSnapshot(key, ins, lengths)
        } catch (_: FileNotFoundException) {
            // The clean file is missing, so the entry is removed.
            for (cleanup in ins) {
                IoUtils.closeQuietly(cleanup)
            }
            // A failed removal is swallowed, and the caller still gets null.
            runCatching { cache.remove(key) }
            null
        }
    }
}
