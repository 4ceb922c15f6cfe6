/*
 * Builds the request fields, including the nested device JSON, into one JSON string at
 * construction time; toString returns that same string.
 */
package com.eltetor.mobileadssdk.internal

import org.json.JSONObject

class AdRequestJson(
    adUnitId: String,
    adapterVersion: String,
    adapterName: String,
    appVersion: String,
    appBundle: String,
    device: DeviceInfo,
    consent: Boolean?,
    coppa: Boolean?,
) {
    val json: String = JSONObject().apply {
        put("ad_unit_id", adUnitId)
        put("adapter_version", adapterVersion)
        put("adapter_name", adapterName)
        put("app_version", appVersion)
        put("app_bundle", appBundle)
        put("device", device.toJson())
        // The consent and coppa parameters accept null, but a null for either throws
        // NullPointerException here, during construction.
        put("consent", consent!!)
        put("coppa", coppa!!)
    }.toString()

    override fun toString(): String = json
}
