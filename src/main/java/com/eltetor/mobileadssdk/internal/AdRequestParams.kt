/*
 * Carries the optional values that fill the tracking macros, each left null when unknown.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Point

/**
 * Values for the tracking macros. Every argument defaults to null; urlTemplate always starts null and
 * is the only field that is not final.
 */
internal class AdRequestParams(
    val universalAdId: String? = null,
    val adServingId: String? = null,
    val playheadMillis: Long? = null,
    val assetUri: String? = null,
    val muted: Boolean? = null,
    val fullscreen: Boolean? = null,
    val skippable: Boolean? = null,
    val width: Int? = null,
    val height: Int? = null,
    val reason: VerificationFailureReason? = null,
    val errorCode: TextSource? = null,
    val clickPosition: Point? = null,
    val creativeId: String? = null,
) {
    /**
     * Set after construction, so one params object can be filled in against a template chosen
     * later.
     */
    var urlTemplate: String? = null
}

/**
 * MacroOptions is the same class under a second name, so both take the same constructor and
 * fields.
 */
internal typealias MacroOptions = AdRequestParams
