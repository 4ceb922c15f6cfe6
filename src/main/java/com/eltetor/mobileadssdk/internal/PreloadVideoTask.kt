package com.eltetor.mobileadssdk.internal

import android.net.Uri
import com.eltetor.mobileadssdk.SdkCore
import kotlinx.coroutines.withContext

internal class PreloadVideoTask(private val mediaFiles: ArrayList<MediaFile>) {

    suspend fun run(): Uri? {
        // SdkCore.appContext must be set before this runs; if it is null, this throws
        // NullPointerException.
        val preloader = VideoPreloader(SdkCore.appContext!!, mediaFiles)
        try {
            // Returns null when no media file passes the filter.
            val uri = preloader.currentUri ?: return null

            return withContext(preloader.dispatcher) {
                VideoDownloadAction(preloader, uri).run()
            }
        } finally {
            preloader.thread.quitSafely()
        }
    }
}
