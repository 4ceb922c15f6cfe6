/*
 * Holds a snapshot of device, OS, network and screen properties and turns it into a JSON object
 * with snake_case keys and a nested screen object. Equality and hashing are written out by hand
 * over the same ten constructor fields, so two snapshots with identical values match both ways.
 */
package com.eltetor.mobileadssdk.internal

import org.json.JSONObject
import java.io.Serializable

/**
 * Every field is a String or Int, so the Serializable marker needs no extra code. advertisingId is
 * the only mutable field, and it takes part in equals and hashCode, so changing it while an
 * instance is a hash map key or set member makes that entry unreachable.
 */
class DeviceInfo(
    val manufacturer: String,
    val model: String,
    val osVersion: String,
    val language: String,
    val carrier: String,
    val connectionType: String,
    val userAgent: String,
    var advertisingId: String,
    val screenWidth: Int,
    val screenHeight: Int
) : Serializable {

    /**
     * Builds a new JSONObject on every call and writes os_type as a constant. The screen size goes
     * into its own object, so width 1080 and height 2400 become "screen":
     * {"width":1080,"height":2400}.
     */
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("manufacturer", manufacturer)
            put("model", model)
            put("os_type", "Android")
            put("os_version", osVersion)
            put("language", language)
            put("carrier", carrier)
            put("connection_type", connectionType)
            put("user_agent", userAgent)
            put("advertising_id", advertisingId)
            put("screen",
                JSONObject().apply {
                    put("width", screenWidth)
                    put("height", screenHeight)
                }
            )
        }
    }

    /**
     * Prints every field, including the advertising id and the fixed osType value.
     */
    override fun toString(): String {
        return "Device(manufacturer=$manufacturer, model=$model, osType=Android, osVersion=$osVersion, " +
            "language=$language, carrier=$carrier, connectionType=$connectionType, userAgent=$userAgent, " +
            "advertisingId=$advertisingId, screenWidth=$screenWidth, screenHeight=$screenHeight)"
    }

    /**
     * Folds the fields in the same order as equals, each step multiplying by 31 with Int
     * arithmetic that wraps silently on overflow, so equal instances always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = manufacturer.hashCode()
        result = result * 31 + model.hashCode()
        // The OS type is always "Android" but still takes part in the hash
        result = result * 31 + "Android".hashCode()
        result = result * 31 + osVersion.hashCode()
        result = result * 31 + language.hashCode()
        result = result * 31 + carrier.hashCode()
        result = result * 31 + connectionType.hashCode()
        result = result * 31 + userAgent.hashCode()
        result = result * 31 + advertisingId.hashCode()
        result = result * 31 + screenWidth.hashCode()
        return result * 31 + screenHeight.hashCode()
    }

    /**
     * The class is final, so the is check cannot let a subclass through, and the constant OS type
     * needs no comparison.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceInfo) return false
        return manufacturer == other.manufacturer &&
            model == other.model &&
            osVersion == other.osVersion &&
            language == other.language &&
            carrier == other.carrier &&
            connectionType == other.connectionType &&
            userAgent == other.userAgent &&
            advertisingId == other.advertisingId &&
            screenWidth == other.screenWidth &&
            screenHeight == other.screenHeight
    }
}
