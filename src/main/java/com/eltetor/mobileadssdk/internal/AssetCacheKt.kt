package com.eltetor.mobileadssdk.internal

internal suspend fun AssetCache.fetchAndCacheContent(url: String): ByteArray? {

    val byteContentArray = HttpRequestHelper.requestWithTimeout(url, HttpMethod.GET, null).body

    // A null body is returned without touching the cache. The URL itself is the cache key.
    if (byteContentArray != null) {
        addToReadableWritable(urlKey = url, content = byteContentArray)
    }

    return byteContentArray
}
