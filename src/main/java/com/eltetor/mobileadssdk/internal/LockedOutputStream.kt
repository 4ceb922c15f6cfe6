/*
 * Wraps a disk cache editor's output so that each close, flush and write first checks that the
 * cache monitor is held. Any IOException is turned into the cache's hasErrors flag, so callers
 * learn of a failed write only by reading that flag afterwards.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.EltetorMobileAds
import java.io.FilterOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * An output stream filter that asserts the cache's lock is held
 * and records write failures on the cache instead of throwing.
 */
internal class LockedOutputStream(
    val editor: DiskCacheEditor,
    out: OutputStream,
) : FilterOutputStream(out) {
    private fun assertHoldsLock() {
        val cache = editor.cache
        // The lock check runs only when JVM assertions are enabled for the EltetorMobileAds class;
        // otherwise it is skipped entirely.
        if (EltetorMobileAds::class.java.desiredAssertionStatus() && !Thread.holdsLock(cache)) {
            throw AssertionError("Thread ${Thread.currentThread().name} MUST hold lock on $cache")
        }
    }

    override fun close() {
        assertHoldsLock()
        try {
            out.close()
        } catch (e: IOException) {
            editor.cache.hasErrors = true
        }
    }

    override fun flush() {
        assertHoldsLock()
        try {
            out.flush()
        } catch (e: IOException) {
            editor.cache.hasErrors = true
        }
    }

    override fun write(oneByte: Int) {
        assertHoldsLock()
        try {
            out.write(oneByte)
        } catch (e: IOException) {
            editor.cache.hasErrors = true
        }
    }

    /**
     * This is overridden so the whole range reaches the wrapped stream in one call, because
     * FilterOutputStream's default writes it byte by byte through write(Int).
     */
    override fun write(buffer: ByteArray, offset: Int, length: Int) {
        assertHoldsLock()
        try {
            out.write(buffer, offset, length)
        } catch (e: IOException) {
            editor.cache.hasErrors = true
        }
    }
}
