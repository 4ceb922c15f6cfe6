/*
 * Full-screen video container that stacks a black cover view over a surface view. Player setup and
 * release are handed to coroutines on the main thread. The playback item, position and volume are
 * kept in fields that survive state saves. Touches go through a gesture detector to a click
 * handler, and errors go to a listener that can be replaced.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.offline.DownloadRequest
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class VideoPlayerView(context: FullscreenAdActivity, id: Int, val videoUrl: String, eventListener: AdErrorListener) : FrameLayout(context) {

    /**
     * Locking on the cache manager object makes callers that synchronize on it fetch the factory
     * one at a time.
     */
    internal val cacheDataSourceFactory = synchronized(VideoCacheManager) {
        VideoCacheManager.getCacheDataSourceFactory(context)
    }
    internal val downloadCache = VideoCacheManager.getVideoDownloader(context)

    // Views
    internal val surfaceView = AspectRatioSurfaceView(context)
    internal val coverView = View(context)


    internal var currentItem: Int = 0
    internal var playbackPosition: Long = 0L
    internal var volume = 1f
    internal val scope = CoroutineScope(Dispatchers.Main)
    internal var job: Job? = null
    internal var player: ExoPlayer? = null
    internal val playerListener = PlayerEventListener(this)

    var listener: AdErrorListener = eventListener

    init {
        setId(id)
        val gestureDetector = AdViewUtils.createGestureDetector(context, PointClickLambda(this))
        setOnTouchListener { _, motionEvent ->
            return@setOnTouchListener gestureDetector.onTouchEvent(motionEvent)
        }
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        surfaceView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER }
        coverView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        coverView.setBackgroundColor(Color.BLACK)

        addView(surfaceView)
        // Added last, the black cover is drawn above the surface view.
        addView(coverView)
    }

    /**
     * Returns at once. Setup runs later on the main thread in a new coroutine, and the job field
     * isn't set here.
     */
    fun startPlayback() {
        scope.launch {
            PlayerSetupTask(this@VideoPlayerView).setup()
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putInt("CURRENT_ITEM_KEY", currentItem)
            putLong("PLAYBACK_POSITION_KEY", playbackPosition)
            putFloat("VOLUME_KEY", volume)
            // The keys must match those read in onRestoreInstanceState, or the item, position and
            // volume come back as defaults.
            putParcelable("SUPER_STATE_KEY", super.onSaveInstanceState())
        }
    }

    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        var state = parcelable
        if (state is Bundle) {
            currentItem = state.getInt("CURRENT_ITEM_KEY")
            playbackPosition = state.getLong("PLAYBACK_POSITION_KEY")
            volume = state.getFloat("VOLUME_KEY")
            // From API 33 the typed getParcelable is used. Older versions fall back to the
            // deprecated untyped call.
            state = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                state.getParcelable("SUPER_STATE_KEY", Parcelable::class.java)
            } else {
                @Suppress("DEPRECATION")
                state.getParcelable("SUPER_STATE_KEY")
            }
        }
        super.onRestoreInstanceState(state)
    }

    fun stopPlayback() {
        scope.launch {
            ReleasePlayerCoroutine(this@VideoPlayerView).invoke()
        }
    }

    /**
     * With a player, the new volume is set on it in a coroutine and the field is left unchanged.
     * Without one, only the field changes, so muting before playback stores 0.
     */
    fun setMuted(isMuted: Boolean) {
        val newVolume = if (isMuted) 0F else 1F

        if (player != null) {
            scope.launch {
                player?.volume = newVolume
            }
        } else {
            volume = newVolume
        }
    }

    /**
     * Copies the id, URI, cache key, MIME type and stream keys from a download request, so the
     * item uses the same custom cache key as the download.
     */
    fun toMediaItem(downloadRequest: DownloadRequest): MediaItem =
        MediaItem.Builder()
            .setMediaId(downloadRequest.id)
            .setUri(downloadRequest.uri)
            .setCustomCacheKey(downloadRequest.customCacheKey)
            .setMimeType(downloadRequest.mimeType)
            .setStreamKeys(downloadRequest.streamKeys)
            .build()
}
