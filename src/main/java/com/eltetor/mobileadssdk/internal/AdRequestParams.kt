package com.eltetor.mobileadssdk.internal

import android.graphics.Point

/**
 * Request parameters. Every argument defaults to null; errorMessage always starts null and is the
 * only field that is not final.
 */
internal class AdRequestParams(
    val adId: String? = null,
    val mediaUrl: String? = null,
    val timestamp: Long? = null,
    val userAgent: String? = null,
    val muted: Boolean? = null,
    val autoplay: Boolean? = null,
    val skippable: Boolean? = null,
    val width: Int? = null,
    val height: Int? = null,
    val settings: VerificationFailureReason? = null,
    val errorCode: TextSource? = null,
    val size: Point? = null,
    val creativeId: String? = null,
) {
    var errorMessage: String? = null
}

internal typealias MacroOptions = AdRequestParams
