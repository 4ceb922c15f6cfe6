/*
 * Releases a view's video player: cancels the view's job, saves the playback state, frees and
 * clears the player, then reports a pause.
 */
package com.eltetor.mobileadssdk.internal

internal class ReleasePlayerCoroutine(private val owner: VideoPlayerView) {
  suspend fun invoke() {
    try {
      owner.job?.cancel()

      val videoPlayer = owner.player
      if (videoPlayer != null) {
        videoPlayer.clearVideoSurface()

        // Read while the player is still live, before release() is called.
        owner.playbackPosition = videoPlayer.currentPosition
        owner.currentItem = videoPlayer.currentMediaItemIndex

        videoPlayer.release()
      }

      owner.player = null

      owner.listener.onPlaybackPaused()
    } catch (e: Throwable) {
      owner.listener.onError(
        ExoPlayerReleaseException().message,
        e,
      )
    }
  }
}
