/*
 * Parses the response JSON, throwing JSONException if it is malformed, and keeps vast_url, turning
 * a missing or empty value into null.
 */
package com.eltetor.mobileadssdk.internal

import org.json.JSONObject

class VastResponse(jsonString: String) {

    val vastUrl: String?

    init {
        val json = JSONObject(jsonString)
        json.optString("ad_request_id")
        this.vastUrl = json.optString("vast_url").takeIf { it.isNotEmpty() }
    }
}
