/*
 * Function object turning a colon-separated time string into a DurationFormatter.
 */
package com.eltetor.mobileadssdk.internal

// Parses "hours:minutes:seconds" into milliseconds
object DurationParseFunction : ((String) -> DurationFormatter?) by {
    it.split(":")
        .takeIf { it.size == 3 }
        ?.let {
            // Seconds may be fractional, so "0:01:30.5" gives 90500; a string without exactly
            // three parts gives null, and non-numeric parts throw.
            DurationFormatter(((it[0].toInt() * 3600000 + it[1].toInt() * 60000).toFloat() + it[2].toFloat() * 1000).toLong())
        }
}
