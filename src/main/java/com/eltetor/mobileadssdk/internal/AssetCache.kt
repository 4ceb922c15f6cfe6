/*
 * Keeps downloaded ad assets in a disk cache of up to 50 MB under the app cache directory, where
 * reads look entries up by the SHA-256 hex of the URL. fetchAndCacheContent downloads a URL and
 * hands the body to writeToCache, and both read methods return null when no entry exists.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.SdkCore
import com.eltetor.mobileadssdk.common.cacheDir
import java.io.Closeable
import java.io.File

internal object AssetCache : Closeable {
    /**
     * Built on first access to the object, which throws if SdkCore.appContext is not yet set.
     */
    val cache =
        DiskCache(
            File(
                StringBuilder().apply {
                    append(SdkCore.appContext!!.cacheDir.path)
                    append(File.separator)
                    append(cacheDir)
                }.toString(),
            ),
            1024 * 1024 * 50L,
        )

    /**
     * Returns the cache key when [url] has a stored value, otherwise null.
     */
    fun findCachedImage(url: String): String? = cache[AdViewUtils.sha256Hex(url)]?.use { it.key }

    /**
     * Only the entry's first stream is read, and use closes the entry afterwards.
     */
    fun getImageBytes(url: String): ByteArray? =
        cache[AdViewUtils.sha256Hex(url)]?.use { it.inputs[0].readBytes() }

    fun writeToCache(urlKey: String, content: ByteArray) = ByteWriteAction(urlKey, content).invoke(this)

    override fun close() = cache.close()
}

internal suspend fun AssetCache.fetchAndCacheContent(url: String): ByteArray? {

    val byteContentArray = HttpRequestHelper.requestWithTimeout(url, HttpMethod.GET, null).body

    // A null body is returned without touching the cache. The URL itself is the cache key.
    if (byteContentArray != null) {
        writeToCache(urlKey = url, content = byteContentArray)
    }

    return byteContentArray
}
