package com.eltetor.mobileadssdk.common

import com.eltetor.mobileadssdk.internal.DefaultConfig
import java.io.File

private const val SDK_NAME = "com.eltetor.mobileadssdk"
/**
 * Relative path, for example "com.eltetor.mobileadssdk/cache" with Android's "/" separator.
 */
private val cacheDirPath = SDK_NAME + File.separator + "cache"
internal val cacheDir: String
    get() = cacheDirPath
private val adUnitsStoragePath = SDK_NAME + File.separator + "adunits"
internal val adUnitsDir: String
    get() = adUnitsStoragePath
internal const val LOG_TAG = "BMAS"
internal const val LOG_TAG_LENGTH = 23L
internal val defaultDataDogLevel = DefaultConfig.DEFAULT

/**
 * When set (e.g. "http://127.0.0.1:8080"), replaces the scheme and host of both server URLs: the
 * init URL and the ad URL. Unset, the defaults are used.
 */
internal var serverOverride: String? = null
internal fun serverUrl(default: String, path: String) = (serverOverride ?: default) + path
