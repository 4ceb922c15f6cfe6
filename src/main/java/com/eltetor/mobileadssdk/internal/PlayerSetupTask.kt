/*
 * Prepares playback for a VideoPlayerView in three guarded steps. It reuses or builds an ExoPlayer
 * that reads through the view's cache data source and applies the view's surface, volume and saved
 * position. It then parses the view's URL and plays the matching download. Each failure is
 * reported once to the view's listener and ends setup, and on success a position poller is
 * launched on the view's scope and kept in job.
 */
package com.eltetor.mobileadssdk.internal

import android.net.Uri
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import kotlinx.coroutines.launch

internal class PlayerSetupTask(private val playerView: VideoPlayerView) {
    fun setup() {
        val exoPlayer = try {
            (playerView.player ?: run {
                val mediaSourceFactory =
                    DefaultMediaSourceFactory(playerView.context)
                        .setDataSourceFactory(playerView.cacheDataSourceFactory)
                val exoPlayer = ExoPlayer.Builder(playerView.context)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .build()
                playerView.player = exoPlayer
                exoPlayer
            }).apply {
                setVideoSurfaceView(playerView.surfaceView)
                playWhenReady = true
                volume = playerView.volume
                // Restores the saved item index and position before any media is set.
                seekTo(playerView.currentItem, playerView.playbackPosition)
            }
        } catch (e: Throwable) {
            playerView.listener.onError(ExoPlayerInitException().message, e)
            return
        }
        val uri = try {
            Uri.parse(playerView.videoUrl)
        } catch (e: Throwable) {
            // If the listener throws while the parse error is reported, a generic init error is
            // reported instead.
            try {
                playerView.listener.onError(
                    VideoUrlParseException(playerView.videoUrl).message,
                    e
                )
            } catch (handlerError: Throwable) {
                playerView.listener.onError(ExoPlayerInitException().message, handlerError)
            }
            return
        }

        try {
            val download: Download? = playerView.downloadCache.downloads[uri]
            // A failed download counts as no download, so playback starts only from a usable
            // download request.
            val downloadRequest: DownloadRequest? = download
                ?.takeIf { it.state != Download.STATE_FAILED }
                ?.request

            if (downloadRequest != null) {
                // Passing false keeps the position set by seekTo instead of resetting it to the
                // start.
                exoPlayer.setMediaItem(
                    playerView.toMediaItem(downloadRequest),
                    false
                )
                exoPlayer.addListener(playerView.playerListener)
                exoPlayer.prepare()
                playerView.job = playerView.scope.launch {
                    PlaybackPositionPoller(this, playerView).run()
                }
            } else {
                playerView.listener.onError(
                    DownloadRequestNullException().message,
                    null
                )
            }
        } catch (e: Throwable) {
            playerView.listener.onError(ExoPlayerInitException().message, e)
        }
    }
}
