/*
 * Passes Media3 player events to the owning VideoPlayerView. Volume changes are reported as mute
 * toggles, and the first rendered frame hides the cover view. Video size sets the surface aspect
 * ratio, READY reports duration and start, ENDED reports completion, and errors go on to the
 * listener.
 */
package com.eltetor.mobileadssdk.internal

import android.view.View
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize

@Suppress(
    "EmptyDefaultConstructor", "TooGenericExceptionCaught", "SwallowedException",
    "MagicNumber"
)
internal class PlayerEventListener(private val parent: VideoPlayerView) : Player.Listener {
    override fun onVolumeChanged(volume: Float) {
        // Compared with the last stored volume, so a change from 0.5 to 0.3 fires nothing, while
        // 0.5 to 0 fires mute.
        val oldVolume = parent.volume
        if (volume == 0F && oldVolume > 0F) {
            parent.listener.onMuteChanged(true)
        } else if (volume > 0F && oldVolume == 0F) {
            parent.listener.onMuteChanged(false)
        }

        // Stored after the check so the next call compares against this value.
        parent.volume = volume
    }

    override fun onRenderedFirstFrame() {
        // hiding the cover view after the first frame has been rendered
        parent.coverView.visibility = View.INVISIBLE
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        // A zero height would divide by zero; for example, 1920 by 1080 gives a ratio of about
        // 1.78.
        if (videoSize.height == 0) return
        parent.surfaceView.videoAspectRatio = videoSize.width.toFloat() / videoSize.height.toFloat()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                // Duration is reported only while a player exists; onStart runs on every
                // READY state this listener receives.
                parent.player?.let {
                    // The duration can be C.TIME_UNSET while it is still unknown, and it is passed
                    // on unchanged.
                    parent.listener.onDurationChanged(it.duration)
                }

                parent.listener.onStart()
            }

            Player.STATE_ENDED -> parent.listener.onPlaybackCompleted()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        parent.listener.onError(error.message, error)
    }
}
