/*
 * Returns the URI at once when the video is already fully cached. Otherwise it registers a preload
 * listener, starts a download when one is needed, and suspends until the deferred is completed.
 */
package com.eltetor.mobileadssdk.internal

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadHelper
import com.eltetor.mobileadssdk.common.BMALog
import kotlinx.coroutines.CompletableDeferred

internal class VideoDownloadAction(private val owner: VideoPreloader, val uri: Uri) {

    suspend fun run(): Uri? {
        if (owner.cache.isVideoFullyDownloaded(uri)) {
            return uri
        }

        val downloadedUri: CompletableDeferred<Uri?> = CompletableDeferred<Uri?>()
        owner.currentUri?.let { currentUri ->
            owner.cache.listeners.add(VideoPreloadListener(owner, currentUri, downloadedUri))
            val mediaItem: MediaItem = MediaItem.fromUri(currentUri)
            BMALog.d("BMAS", "Downloading video $currentUri")
            val cache = owner.cache
            val download = cache.downloads[mediaItem.localConfiguration?.uri]
            // A new DownloadHelper is built and prepared only when no download is recorded for
            // this URI or the last one failed. An existing download is left alone.
            if (download == null || download.state == Download.STATE_FAILED) {
                val context = cache.appContext
                cache.downloadHelper = DownloadHelper.forMediaItem(context, mediaItem, DefaultRenderersFactory(context), cache.dataSourceFactory)
                // The cache itself receives the prepare callbacks.
                cache.downloadHelper?.prepare(cache)
            }
        }
        // The deferred is handed only to the preload listener, so only that listener can complete
        // it with a URI or null.
        return downloadedUri.await()
    }
}
