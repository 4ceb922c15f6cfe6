package com.eltetor.mobileadssdk.internal

/**
 * Ranks media files by VastMediaSelector score for the given columns and rows; bitrate and MIME
 * type also count.
 */
internal class DistanceComparator(private val columns: Int, private val rows: Int) : (MediaFile, MediaFile) -> Int {

    override fun invoke(first: MediaFile, second: MediaFile): Int {
        // Negative when the first scores lower than the second, 0 when equal, otherwise positive
        val firstRating: Double = VastMediaSelector.scoreMedia(
            first.width,
            first.height,
            columns,
            rows,
            first.type,
            first.bitrate
        )
        val secondRating: Double = VastMediaSelector.scoreMedia(
            second.width,
            second.height,
            columns,
            rows,
            second.type,
            second.bitrate
        )

        return firstRating.compareTo(secondRating)
    }
}
