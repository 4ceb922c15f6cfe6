/*
 * Handles download events for one preload URI and completes a shared deferred. On completion, it
 * checks the cache's download record and acts only if that record is completed: it unregisters
 * itself and resolves the deferred on the preloader's dispatcher. On error, it logs, unregisters
 * and restarts loading with UriLoader.
 */
package com.eltetor.mobileadssdk.internal

import android.net.Uri
import android.util.Log
import androidx.media3.exoplayer.offline.Download
import com.eltetor.mobileadssdk.common.BMALog
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class VideoPreloadListener(private val preloader: VideoPreloader,
                                    private val uri: Uri,
                                    private val deferred: CompletableDeferred<Uri?>) {

    fun onDownloadComplete() {
        val download = preloader.cache.downloads[uri]
        if (download?.state == Download.STATE_COMPLETED) {
            preloader.cache.listeners.remove(this)

            CoroutineScope(preloader.dispatcher).launch {
                UriCompletionLambda(
                    deferred,
                    uri,
                ).invoke(this)
            }
        }
    }

    fun onDownloadError(e: Exception) {
        BMALog.log(Log.WARN, "BMAS", VideoDownloadException(uri.toString()).message, e)
        preloader.cache.listeners.remove(this)

        // Takes the next candidate from the end of the queue, the same end VideoPreloader uses;
        // the result is null once the queue is empty.
        preloader.currentUri = preloader.queue.removeLastOrNull()

        CoroutineScope(preloader.dispatcher).launch {
            UriLoader(deferred, preloader).load()
        }
    }
}
