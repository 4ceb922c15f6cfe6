package com.eltetor.mobileadssdk.internal

import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager

/**
 * Listens for download changes and removals and notifies registered
 * [VideoPreloadListener] instances accordingly.
 */
internal class DownloadManagerListener(private val downloadCache: DownloadCache) :
    DownloadManager.Listener {

    /**
     * Called when a download's state changes. Updates the local cache and notifies listeners.
     */
    override fun onDownloadChanged(
        downloadManager: DownloadManager,
        download: Download,
        finalException: Exception?,
    ) {
        // The map is keyed by request URI, so a newer state for the same URI replaces the earlier
        // entry.
        downloadCache.downloads[download.request.uri] = download

        // Every registered listener gets this outcome, whichever URI it was waiting on.
        downloadCache.listeners.forEach { listener ->
            when (download.state) {
                // A failure without an exception still reaches listeners as an error, using
                // DownloadStoppedException.
                Download.STATE_FAILED -> listener.onDownloadError(
                    finalException ?: DownloadStoppedException(),
                )
                Download.STATE_STOPPED -> listener.onDownloadError(DownloadStoppedException())
                else -> listener.onDownloadComplete()
            }
        }
    }

    /**
     * Called when a download is removed. Removes it from the local cache and notifies listeners.
     */
    override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
        // A removal is reported to listeners as completion, not as an error.
        downloadCache.downloads.remove(download.request.uri)

        downloadCache.listeners.forEach { listener ->
            listener.onDownloadComplete()
        }
    }
}
