/*
 * Serializes the adapter name and version, the app version and bundle, and the nested device JSON
 * into one JSON string, once at construction; toString returns that string.
 */
package com.eltetor.mobileadssdk.internal

import org.json.JSONObject

internal class AdapterInfo(
    adapterVersion: String,
    adapterName: String,
    appVersion: String,
    appBundle: String,
    device: DeviceInfo
) {
    val json: String

    init {
        val clientJSON = JSONObject()
        clientJSON.put("adapter_version", adapterVersion)
        clientJSON.put("adapter_name", adapterName)
        clientJSON.put("app_version", appVersion)
        clientJSON.put("app_bundle", appBundle)
        clientJSON.put("device", device.toJson())
        json = clientJSON.toString()
    }

    override fun toString(): String {
        return json
    }
}
