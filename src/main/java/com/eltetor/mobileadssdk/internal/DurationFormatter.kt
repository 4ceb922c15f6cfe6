/*
 * Formats a millisecond duration as hours:minutes:seconds.millis, so 3723456 ms gives
 * 01:02:03.456. Hours never wrap, which means 100 hours prints as 100.
 */
package com.eltetor.mobileadssdk.internal

import java.util.concurrent.TimeUnit

class DurationFormatter(val durationMillis: Long) {

    override fun toString(): String {
        val hours = TimeUnit.MILLISECONDS.toHours(durationMillis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis) % 60
        val milliseconds = durationMillis % 1000

        return "%02d:%02d:%02d.%03d".format(hours, minutes, seconds, milliseconds)
    }
}
