/*
 * Downloads the preloader's current Uri on its dispatcher and completes the deferred with the
 * result, or with null if no Uri is set.
 */
package com.eltetor.mobileadssdk.internal

import android.net.Uri
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withContext

internal class UriLoader(private val deferred: CompletableDeferred<Uri?>, private val source: VideoPreloader) {
    suspend fun load() {
        val uri = source.currentUri?.let { withContext(source.dispatcher) { VideoDownloadAction(source, it).run() } }
        deferred.complete(uri)
    }
}
