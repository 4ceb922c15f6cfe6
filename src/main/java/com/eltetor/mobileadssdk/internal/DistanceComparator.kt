package com.eltetor.mobileadssdk.internal

/**
 * Ranks media files by VastMediaSelector score for the given screen width and height; bitrate
 * and MIME type also count.
 */
internal class DistanceComparator(private val screenWidth: Int, private val screenHeight: Int) : (MediaFile, MediaFile) -> Int {

    override fun invoke(first: MediaFile, second: MediaFile): Int {
        // Negative when the first scores lower than the second, 0 when equal, otherwise positive
        val firstRating: Double = VastMediaSelector.scoreMedia(
            first.width,
            first.height,
            screenWidth,
            screenHeight,
            first.type,
            first.bitrate
        )
        val secondRating: Double = VastMediaSelector.scoreMedia(
            second.width,
            second.height,
            screenWidth,
            screenHeight,
            second.type,
            second.bitrate
        )

        return firstRating.compareTo(secondRating)
    }
}
