/*
 * Finds a cached asset by the SHA-256 hex of its URL in the shared AssetCache.cache, wrapped as a
 * one-argument function object.
 */
package com.eltetor.mobileadssdk.internal

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class CachedAssetLookupLambda(private val url: String) : Lambda<Any?>(1),
    Function1<AssetCache, Any?> {

    /**
     * Reads the disk cache entry whose key is the url after AdViewUtils.sha256Hex.
     */
    override fun invoke(assetCache: AssetCache): Any? {
        // with Disk cache
        return AssetCache.cache[AdViewUtils.sha256Hex(url)]
    }
}
