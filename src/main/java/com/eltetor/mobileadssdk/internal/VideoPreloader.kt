/*
 * Prepares a video preload. It keeps playable media files as URIs sorted by DistanceComparator
 * against the screen size and takes the last one as currentUri. It also starts a HandlerThread
 * whose looper backs the dispatcher that download callbacks run on. Listeners advance queue and
 * currentUri as downloads fail.
 */
package com.eltetor.mobileadssdk.internal

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

internal class VideoPreloader(
    val context: Context,
    mediaFiles: ArrayList<MediaFile>,
) {
    val cache: DownloadCache = VideoCacheManager.getVideoDownloader(context)
    val queue: MutableList<Uri>
    var currentUri: Uri?
    val dispatcher: HandlerDispatcher
    /** Quit by PreloadVideoTask once the preload is over. */
    val thread = HandlerThread("VideoPreloadingThread")

    init {
        queue = filterAndSort(mediaFiles)
        // Takes from the end, so the last element after sorting is tried first.
        currentUri = queue.removeLastOrNull()

        if (!thread.isAlive) {
            thread.start()
        }
        dispatcher = Handler(thread.looper).asCoroutineDispatcher()
    }

    private fun filterAndSort(mediaFiles: ArrayList<MediaFile>): MutableList<Uri> {

        val height = ScreenUtils.getScreenHeight(context)
        val width = ScreenUtils.getScreenWidth(context)

        // A file is kept if its type starts with video or application, unless that type is a
        // listed script MIME type or apiFramework is VPAID. A null or empty type is dropped.
        val filtered = mediaFiles.filter { media ->
            var ok = false
            with(media.type) {
                if (!isNullOrEmpty()) {
                    if (startsWith("video") ||
                        startsWith("application")
                    ) {
                        ok = true
                    }

                    if (VastResource.scriptMimeTypes.contains(this)) {
                        ok = false
                    }

                    if (media.apiFramework == "VPAID") {
                        ok = false
                    }
                }
            }

            ok
        }

        val sorted = filtered.sortedWith(DistanceComparator(width, height))

        return sorted.map { Uri.parse(it.url) }.toMutableList()
    }
}
