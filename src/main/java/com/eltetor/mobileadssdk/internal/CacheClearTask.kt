/*
 * Removes one entry, by its key, from the ad unit service's disk cache.
 */
package com.eltetor.mobileadssdk.internal

internal suspend fun clearCacheEntry(key: String) {
    AdUnitCacheService.diskCache.remove(key)
}
