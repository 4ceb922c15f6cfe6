package com.eltetor.mobileadssdk.internal

/**
 * One event for a controller. The severity is the Android log priority it is logged with.
 */
class AdEvent(
    val type: AdEventType,
    val message: String?,
    val severity: Int,
    val cause: Throwable?,
)
