package com.eltetor.mobileadssdk.internal

internal class LoadResourceCoroutine(
  private val urlKey: String,
  private val contentFetcher: AssetCache
) {
  /**
   * Returns null when neither the cache nor the fetcher yields bytes.
   */
  suspend fun run(): ByteArray? {
    val urlCache = AssetCache
    // Serve from the cache when an entry exists, otherwise fetch it
    if (urlCache.findCachedImage(urlKey) != null) {
      return urlCache.getImageBytes(urlKey)
    }
    return contentFetcher.fetchAndCacheContent(url = urlKey)
  }
}
