/*
 * Runs DurationParseFunction on this string through runLogCatching, with a warning log level and a
 * time-parse exception as the cause.
 */
package com.eltetor.mobileadssdk.internal

import android.util.Log

fun String.parseTime(): DurationFormatter? = runLogCatching(
    cause = VastTimeParseException(),
    logLevel = Log.WARN,
    block = DurationParseFunction
)
