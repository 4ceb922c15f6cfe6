package com.eltetor.mobileadssdk.internal

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadHelper
import com.eltetor.mobileadssdk.common.BMALog
import kotlinx.coroutines.CompletableDeferred

internal class VideoDownloadAction(private val owner: VideoPreloader, val uri: Uri) {

    /**
     * Returns at once when the URI is already fully cached; otherwise it suspends until the
     * preload listener completes the deferred.
     */
    suspend fun run(): Uri? {
        if (owner.cache.isVideoFullyDownloaded(uri)) {
            return uri
        }

        val communicableError: CompletableDeferred<Uri?> = CompletableDeferred<Uri?>()
        owner.currentUri?.let { currentUri ->
            owner.cache.listeners.add(VideoPreloadListener(owner, currentUri, communicableError))
            val mediaItem: MediaItem = MediaItem.fromUri(currentUri)
            BMALog.d("BMAS", "Downloading video $currentUri")
            val downloadManager = owner.cache
            val download = downloadManager.downloads[mediaItem.localConfiguration?.uri]
            // A new helper is prepared only when no download exists for this URI or the last one
            // failed; a running or finished one is left alone.
            if (download == null || download.state == Download.STATE_FAILED) {
                val context = downloadManager.appContext
                downloadManager.downloadHelper = DownloadHelper.forMediaItem(context, mediaItem, DefaultRenderersFactory(context), downloadManager.dataSourceFactory)
                // The download manager itself receives the prepare callbacks.
                downloadManager.downloadHelper?.prepare(downloadManager)
            }
        }
        return communicableError.await()
    }
}
