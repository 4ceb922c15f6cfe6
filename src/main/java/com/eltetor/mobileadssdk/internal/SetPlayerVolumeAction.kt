/*
 * Sets the VideoPlayerView player's volume as a suspendable action.
 */
package com.eltetor.mobileadssdk.internal

internal class SetPlayerVolumeAction(private val owner: VideoPlayerView, private val volume: Float) {
  suspend fun invoke() {
    // Does nothing when player is null, as it is after release.
    owner.player?.setVolume(volume)
  }
}
