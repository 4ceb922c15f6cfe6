/*
 * A serializable record of one ad verification entry: its vendor, script resource, parameters and
 * not-executed trackers.
 */
package com.eltetor.mobileadssdk.internal

import java.io.Serializable

internal data class VastAdVerificationModel(
    val vendor: String?,
    val javaScriptResource: String?,
    val verificationNotExecutedTrackers: List<VastTrackingEvent>,
    val verificationParameters: String?,
) : Serializable
