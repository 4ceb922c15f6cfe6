/*
 * Pairs each reason for stopping a SIMID ad with the integer carried as its code.
 */
package com.eltetor.mobileadssdk.internal

/**
 * SIMID stop codes sent with adStopped.
 */
internal enum class SimidStopCode(val code: Int) {
    USER_INITIATED(1),
    MEDIA_PLAYBACK_COMPLETE(2),
}
