/*
 * Saves one unit's ad holders under a key in AdUnitCacheService's disk cache, and logs any failure
 * instead of throwing it.
 */
package com.eltetor.mobileadssdk.internal

import java.io.ObjectOutputStream

/**
 * Writes one unit's ad records to the disk cache as a single serialized list.
 */
internal class PersistCacheCoroutine(
    private val key: String,
    private val holders: MutableList<AdModelHolder>,
) {
    suspend fun run() {
        AdUnitCacheService.runLogCatching {
            // If edit returns null, nothing is written.
            diskCache.edit(key)?.apply {
                // Java serialization; every holder in the list must be Serializable or writeObject
                // throws.
                ObjectOutputStream(newOutputStream()).use { it.writeObject(holders) }
                // The stream is already closed by use, so commit runs after all bytes are flushed.
                commit()
            }
        }
    }
}
