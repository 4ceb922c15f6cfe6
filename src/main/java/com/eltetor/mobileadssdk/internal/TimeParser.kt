package com.eltetor.mobileadssdk.internal

/**
 * Accepts only "h:m:s" strings, as DurationParseFunction does. Other input yields null.
 */
fun String.parseTime(): DurationFormatter? = runLogCatching(
    cause = VastTimeParseException(),
    logLevel = 5,
    block = DurationParseFunction
)
