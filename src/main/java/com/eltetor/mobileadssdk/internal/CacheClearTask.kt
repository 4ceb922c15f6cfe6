package com.eltetor.mobileadssdk.internal

/**
 * Thin wrapper that drops one cached ad by its key.
 */
internal suspend fun clearCacheEntry(key: String) {
    AdCache.remove(key)
}
