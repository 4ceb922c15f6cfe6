/*
 * Holds per-app SDK settings as a Serializable data class; the mutable fields start at defaults
 * and can be overwritten after construction.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.defaultDataDogLevel
import java.io.Serializable

/**
 * Shared fallback for all three timeouts, both here and in ConfigResponse.
 */
internal const val TIMEOUT = 15_000

internal data class SdkConfig(
    val appBundle: String,
    val appName: String,
    val appVersion: String,
    val userAgent: String,
    val device: DeviceInfo,
    val isAdTrackingLimited: Boolean,
    var aaid: String,
    val apiKey: String,
    val adapterName: String,
    val adapterVersion: String,
    var initSuccess: Boolean = false,
    var dataDogLogLevel: DefaultConfig = defaultDataDogLevel,
    var loadTimeout: Int = TIMEOUT,
    var readTimeout: Int = TIMEOUT,
    var maxTimeout: Int = TIMEOUT,
) : Serializable {

    companion object
}
