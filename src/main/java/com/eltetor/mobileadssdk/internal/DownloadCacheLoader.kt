package com.eltetor.mobileadssdk.internal

/**
 * Loads all existing downloads from the download index into memory when the cache is initialized.
 */
internal object DownloadCacheLoader : Function1<DownloadCache, Unit> {
    override fun invoke(cache: DownloadCache) {
        // use closes the cursor even if reading a row throws.
        cache.downloadIndex.getDownloads().use { cursor ->
            while (cursor.moveToNext()) {
                val download = cursor.download
                // If several rows share a request URI, the last one read stays in the map.
                cache.downloads[download.request.uri] = download
            }
        }
    }
}
