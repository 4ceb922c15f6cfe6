package com.eltetor.mobileadssdk.internal

import androidx.media3.common.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** @noinspection ALL*/
internal class PlaybackPositionPoller(val scope: CoroutineScope, private val player: VideoPlayerView) {
    /**
     * Never returns by itself. It polls every 200 ms and stops only when the coroutine is
     * cancelled at delay.
     */
    suspend fun run() {
        while (true) {
            player.player?.let {
                // Positions are reported only while playbackState is STATE_READY. Other states
                // skip the report.
                if (it.playbackState == Player.STATE_READY) {
                    player.listener.onProgress(it.currentPosition)
                }
            }
            delay(200L)
        }
    }
}
