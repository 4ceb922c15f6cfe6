/*
 * Starts the video player, then runs a main-scope job that tracks playback by adding wall-clock
 * time to the position held at launch and reports progress every 200 ms. Once the initial duration
 * is known and reached, it either reports a tracking error chosen by creative state or asks the
 * creative to stop, and may then reward the user.
 */
package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class StartTimerCoroutine(private val owner: SimidAdView) {
  suspend fun run() {
    with(owner) {
      videoPlayerView.startPlayback()

      playbackJob = mainScope.launch {
        val startTime = System.currentTimeMillis()
        // Elapsed time is added to this value, so starting at 3000 ms gives 3500 ms after 500 ms.
        val startPosition = playbackPosition

        while (true) {
          playbackPosition = startPosition + (System.currentTimeMillis() - startTime)
          activity.onProgress(playbackPosition)

          val duration = initialDuration

          // Keeps polling while the duration is unknown or still ahead; a negative duration also
          // falls outside the range and keeps polling.
          if (duration == null || duration !in 0..playbackPosition) {
            delay(200)
            continue
          }

          // Report which step of the creative setup timed out, by state ordinal
          when (creativeState.ordinal) {
            0, 1 -> VastTracker.launchVastTracking(
              vastAdModel.errors,
              vastAdModel,
              playbackPosition,
              error = AdErrorCode.SESSION_NOT_CREATED
            )
            2 -> VastTracker.launchVastTracking(
              vastAdModel.errors,
              vastAdModel,
              playbackPosition,
              error = AdErrorCode.NO_INIT_MESSAGE_REPLY
            )
            3, 4 -> VastTracker.launchVastTracking(
              vastAdModel.errors,
              vastAdModel,
              playbackPosition,
              error = AdErrorCode.START_CREATIVE_TIMEOUT
            )
            else -> {
              // Later states ask the creative to stop with playback complete.
              bridge.requestWithTimeout(SimidPlayerMessage.AD_STOPPED, SimidStopCode.MEDIA_PLAYBACK_COMPLETE)
            }
          }

          // The user is rewarded unless the creative started and the bridge is still open.
          if (creativeState != CreativeState.CREATIVE_STARTED || bridge.closed) {
            activity.rewardUser()
          }

          // A single pass after the duration is reached ends the job.
          break
        }
      }
    }
  }
}
