/*
 * Builds a tracking URL by filling the bracketed macro placeholders in a request's URL template.
 * The property initializer first seeds a map with fixed and config-derived values. The init block
 * then adds location, device id and request-specific entries, and a later put replaces an earlier
 * one for the same macro. build() encodes every value and substitutes it into the template. Each
 * instance fixes its cache buster and timestamp when it is constructed.
 */
package com.eltetor.mobileadssdk.internal

import android.content.Context
import android.location.LocationManager
import com.eltetor.mobileadssdk.SdkCore
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class TrackingUrlBuilder(private val macroOptions: AdRequestParams) {
    /**
     * Defaults are computed once per instance. The cache buster is a random eight-digit number
     * from 10000000 to 99999999, and the timestamp uses the current time and the device's default
     * locale.
     */
    private val macros = mutableMapOf(
        TrackingMacro.CACHEBUSTING to (10000000 until 100000000).random().toString(),
        TrackingMacro.TIMESTAMP to SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            Locale.getDefault()
        ).format(Date()),
        TrackingMacro.APPBUNDLE to SdkCore.config.appBundle,
        TrackingMacro.PAGEURL to "0",
        TrackingMacro.OMIDPARTNER to "Eltetor/2.5.0",
        TrackingMacro.LIMITADTRACKING to if (SdkCore.config.isAdTrackingLimited) "1" else "0",
        TrackingMacro.APIFRAMEWORKS to "2,7,8,9",
        TrackingMacro.CLICKTYPE to "1",
        TrackingMacro.EXTENSIONS to "AdVerifications",
        TrackingMacro.MEDIAMIME to listOf(
            VastMediaSelector.videoMimeTypes,
            VastResource.scriptMimeTypes
        ).flatten().joinToString(","),
        TrackingMacro.VASTVERSIONS to "3,6,7,8,11,12,13,14"
    )

    init {
        // Any failure here is swallowed and simply leaves LATLONG unset. Examples are a null app
        // context, a missing location permission or no known GPS fix.
        runCatching {
            (SdkCore.appContext!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager?)
                ?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                ?.apply { macros[TrackingMacro.LATLONG] = "$latitude,$longitude" }
        }
        if (SdkCore.config.aaid != "00000000-0000-0000-0000-000000000000") {
            macros[TrackingMacro.IFA] = SdkCore.config.aaid
            macros[TrackingMacro.IFATYPE] = "aaid"
        }
        // A universalAdId of "unknown" is treated as absent.
        macroOptions.universalAdId?.let { if (it != "unknown") macros[TrackingMacro.UNIVERSALADID] = it }
        macroOptions.adServingId?.also {
            macros[TrackingMacro.ADSERVINGID] = it
        }
        // Content and ad playhead both get the same formatted value.
        macroOptions.playheadMillis?.also {
            val formattedTime = DurationFormatter(it).toString()
            macros[TrackingMacro.CONTENTPLAYHEAD] = formattedTime
            macros[TrackingMacro.ADPLAYHEAD] = formattedTime
        }
        macroOptions.assetUri?.also {
            macros[TrackingMacro.ASSETURI] = it
        }
        // The list always starts with mute and icon; with skippable and fullscreen set it becomes
        // "mute,icon,skip,fullscreen".
        val playerCapabilities = mutableListOf("mute", "icon")
        if (macroOptions.skippable == true) playerCapabilities.add("skip")
        if (macroOptions.fullscreen == true) playerCapabilities.add("fullscreen")
        macros[TrackingMacro.PLAYERCAPABILITIES] = playerCapabilities.joinToString(",")
        val inventoryState = mutableListOf<String>()
        if (macroOptions.skippable == true) inventoryState.add("skippable")
        // Inventory and player state are added only when non-empty, so otherwise their
        // placeholders stay unreplaced in the built URL.
        if (inventoryState.isNotEmpty()) macros[TrackingMacro.INVENTORYSTATE] =
            inventoryState.joinToString(",")
        val playerState = mutableListOf<String>()
        if (macroOptions.muted == true) playerState.add("muted")
        if (macroOptions.fullscreen == true) playerState.add("fullscreen")
        if (playerState.isNotEmpty()) macros[TrackingMacro.PLAYERSTATE] =
            playerState.joinToString(",")
        val width = macroOptions.width
        val height = macroOptions.height
        // Both sizes are divided by DisplayUtils.density() and truncated; e.g. 1080 with density
        // 3.0 gives 360. The click position below is converted the same way.
        if (width != null && height != null) {
            macros[TrackingMacro.PLAYERSIZE] =
                "${(width / DisplayUtils.density()).toInt()},${(height / DisplayUtils.density()).toInt()}"
        }
        macroOptions.reason?.also {
            macros[TrackingMacro.REASON] = it.reason
        }
        macroOptions.errorCode?.also {
            macros[TrackingMacro.ERRORCODE] = it.getText()
        }
        macroOptions.clickPosition?.also {
            macros[TrackingMacro.CLICKPOS] =
                "${(it.x / DisplayUtils.density()).toInt()},${(it.y / DisplayUtils.density()).toInt()}"
        }

    }

    /**
     * Replaces each "[NAME]" with its URL-encoded value and leaves unknown placeholders as they
     * are. Returns null when urlTemplate is null.
     */
    fun build(): String? {
        var res = macroOptions.urlTemplate
        // Encoding turns spaces into "+" and commas into "%2C". Each placeholder is matched by the
        // enum constant's name, e.g. "[CACHEBUSTING]".
        macros.mapValues { URLEncoder.encode(it.value, "UTF-8") }.forEach {
            res = res?.replace("[${it.key.name}]", it.value)
        }
        return res
    }
}
