package com.eltetor.mobileadssdk.internal

import java.io.Closeable
import java.io.InputStream

/**
 * A snapshot of the values for an entry.
 */
class CacheSnapshot(
    val key: String,
    val inputs: ArrayList<InputStream>,
    lengths: LongArray,
) : Closeable {
    /**
     * This closes every stream opened by CacheEntry.snapshot, and the caller must call it.
     */
    override fun close() {
        for (i in inputs) {
            IoUtils.closeQuietly(i)
        }
    }
}
