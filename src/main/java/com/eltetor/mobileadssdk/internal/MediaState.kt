package com.eltetor.mobileadssdk.internal

/**
 * The video state a SIMID creative asks for with getMediaState. Times are in seconds.
 */
internal data class MediaState(
    val currentSrc: String,
    val currentTime: Float,
    val duration: Float,
    val ended: Boolean,
    val muted: Boolean,
    val paused: Boolean,
    val volume: Float,
)
