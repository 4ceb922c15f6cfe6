/*
 * Parses a config JSON string into typed settings at construction; org.json throws JSONException
 * if the text is not a JSON object. Missing keys fall back: can_continue becomes false, datadog
 * becomes the default level, and each timeout becomes TIMEOUT.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.defaultDataDogLevel
import org.json.JSONObject

internal class ConfigResponse(json: String) {
    val json = JSONObject(json)
    val canContinue: Boolean

    private val timeouts: JSONObject?

    private val datadog: Int
    val datadogLevel: DefaultConfig

    val loadTimeout: Int
    val readTimeout: Int
    val maxTimeout: Int

    init {
        canContinue = this.json.optBoolean("can_continue")

        datadog = this.json.optInt("datadog", defaultDataDogLevel.level)
        // A datadog level that matches no DefaultConfig entry falls back to defaultDataDogLevel.
        datadogLevel = DefaultConfig.values().firstOrNull { it.level == datadog } ?: defaultDataDogLevel

        timeouts = this.json.optJSONObject("timeouts")
        // A missing timeouts object and a missing key inside it both yield TIMEOUT.
        loadTimeout = timeouts?.optInt("load", TIMEOUT) ?: TIMEOUT
        readTimeout = timeouts?.optInt("read", TIMEOUT) ?: TIMEOUT
        maxTimeout = timeouts?.optInt("max", TIMEOUT) ?: TIMEOUT
    }
}
