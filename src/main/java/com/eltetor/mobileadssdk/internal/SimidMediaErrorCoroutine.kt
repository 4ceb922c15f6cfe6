/*
 * Handles video media that failed to load: notifies the SIMID creative, fires the VAST error
 * trackers and shows the error on the activity.
 */
package com.eltetor.mobileadssdk.internal

internal class SimidMediaErrorCoroutine(
  private val owner: SimidAdView,
  private val errorMessage: String,
  private val cause: Throwable?
) {
  /**
   * Bridge is told first, then the media error is tracked at the playhead, then shown.
   */
  suspend fun run() {
    with(owner) {
      // Sends FATAL_ERROR with code 1206 and no extra data.
      bridge.requestWithTimeout(SimidPlayerMessage.FATAL_ERROR, null, AdErrorCode.MEDIA_COULD_NOT_BE_LOADED)
      with(activity) {
        VastTracker.launchVastTracking(
          vastAdModel.errors,
          vastAdModel,
          playHeadPosition,
          error = AdErrorCode.MEDIA_COULD_NOT_BE_LOADED
        )
        showError(errorMessage, cause)
      }
    }
  }
}
