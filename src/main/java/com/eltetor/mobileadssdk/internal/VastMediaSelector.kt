package com.eltetor.mobileadssdk.internal

import kotlin.math.abs
import kotlin.math.min

internal object VastMediaSelector {
  /**
   * Only membership matters here, compared lowercased; order gives no ranking.
   */
  internal val videoMimeTypes =
    listOf(
      "video/3gpp",
      "video/mp4",
      "video/x-matroska",
      "video/mp2t",
      "video/webm",
      "application/x-mpegurl"
    )

  /**
   * Aspect gap plus relative width gap. E.g. screen 1920x1080, media 1280x720: equal ratios,
   * penalty |1280-1920|/1280 = 0.5.
   */
  internal fun aspectRatioDistance(screenWidth: Int, screenHeight: Int, mediaWidth: Int, mediaHeight: Int): Double {
    val screenAspectRatio: Double = screenWidth / screenHeight.toDouble()
    val mediaAspectRatio: Double = mediaWidth / mediaHeight.toDouble()

    val aspectRatioDistance = abs(mediaAspectRatio - screenAspectRatio)
    val penalty = abs((mediaWidth - screenWidth) / mediaWidth.toDouble())

    return aspectRatioDistance + penalty
  }

  /**
   * Scores a media based on the following criteria:
   *  1- The smallest delta for aspect ratio
   *  2- The best item in terms of mime type based on [videoMimeTypes]
   *  3- The smallest delta from the recommended bitrate range of 700 to 1500.
   *     Values outside of that range increase the penalty.
   *
   * @param screenWidth The screen width.
   * @param screenHeight The screen height.
   * @param mediaWidth The media width.
   * @param mediaHeight The media height.
   * @param mimeType The media mime type.
   * @param bitrate The media bitrate.
   * @return The score of the media.
   * The higher the better.
   */
  fun scoreMedia(
    screenWidth: Int,
    screenHeight: Int,
    mediaWidth: Int,
    mediaHeight: Int,
    mimeType: String?,
    bitrate: Int?
  ): Double {
    // Early exit if any dimension is 0
    if (screenWidth == 0 || screenHeight == 0 || mediaWidth == 0 || mediaHeight == 0) {
      return 0.0
    }

    // Zero dimensions are rejected above because they would divide by zero here. E.g. mp4,
    // distance 0.5, bitrate 1000: 1.5 / 1.5 = 1.0.
    val resolutionDistance = aspectRatioDistance(screenWidth, screenHeight, mediaWidth, mediaHeight)

    // Bit Rate penalty (lower is better)
    val safeBitrate = bitrate?.takeIf { b -> b >= 0 } ?: 0
    // Null or negative bitrate acts as 0, penalty 1. Otherwise distance to the nearer bound, e.g.
    // 3000 gives min(3.29, 1.0) = 1.0.
    val bitratePenalty =
      when (safeBitrate) {
        // We don't want to penalize recommended values.
        in 700..1500 -> 0.0
        else ->
          min(abs(700 - safeBitrate.toDouble()) / 700, abs(1500 - safeBitrate.toDouble()) / 1500)
      }

    // Mime Type Scoring (reward mp4, then other supported types, 0 for everything else)
    val mimeTypeScore =
      if (mimeType.equals("video/mp4", true)) 1.5
      else if (mimeType?.lowercase() in videoMimeTypes) 1.0
      else 0.0

    // Final Score (Weighted Combination)
    return mimeTypeScore / (1 + resolutionDistance + bitratePenalty)
  }
}
