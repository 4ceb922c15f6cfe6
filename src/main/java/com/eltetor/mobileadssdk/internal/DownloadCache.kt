package com.eltetor.mobileadssdk.internal

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadIndex
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import com.eltetor.mobileadssdk.player.EltetorDownloadService
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Manages caching of videos using [DownloadManager] and keeps an in-memory map of downloaded items.
 *
 * @property dataSourceFactory Factory for creating [DataSource] instances.
 * @param downloadManager Manages the downloading of video items.
 */
internal class DownloadCache(
    context: Context,
    internal val dataSourceFactory: DataSource.Factory,
    downloadManager: DownloadManager,
) : DownloadHelper.Callback {

    /**
     * In-memory copy of the download index, keyed by request URI. It is filled at init and kept
     * current by DownloadManagerListener.
     */
    internal val downloads: MutableMap<Uri, Download> = mutableMapOf()
    internal val downloadIndex: DownloadIndex = downloadManager.downloadIndex
    internal var downloadHelper: DownloadHelper? = null
    internal val appContext: Context

    /** Set of video preload listeners that will be notified on download events. */
    internal val listeners = CopyOnWriteArraySet<VideoPreloadListener>()

    init {
        // The index is loaded before the listener is registered, so listener updates land on top
        // of the loaded rows.
        runLogCatching(cause = DownloadQueryException(), logLevel = Log.WARN, block = DownloadCacheLoader)

        downloadManager.addListener(DownloadManagerListener(this))
        // Holds the application context rather than the passed one, so the cache does not keep a
        // shorter-lived context alive.
        appContext = context.applicationContext
    }

    internal fun isVideoFullyDownloaded(uri: Uri) = downloads[uri]?.state == Download.STATE_COMPLETED

    /**
     * Called when the [DownloadHelper] has finished preparing and provides the
     * [DownloadRequest].
     */
    override fun onPrepared(helper: DownloadHelper) {
        // The UTF-8 bytes of "AdsSdk" are attached to the request as its data.
        val downloadRequest = downloadHelper?.getDownloadRequest(Util.getUtf8Bytes("AdsSdk"))
        DownloadService.sendAddDownload(
            appContext,
            EltetorDownloadService::class.java,
            downloadRequest!!,
            false,
        )

        // The helper is released once its request has been handed to the download service.
        downloadHelper?.release()
    }

    /**
     * Handles errors that occur during the preparation of the [DownloadHelper].
     * Notifies all listeners of the error.
     */
    override fun onPrepareError(helper: DownloadHelper, e: IOException) {
        // Preparation errors reach every listener, just as download errors do.
        listeners.forEach { it.onDownloadError(e) }
        helper.release()
    }
}
