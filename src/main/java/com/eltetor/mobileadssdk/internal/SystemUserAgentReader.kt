package com.eltetor.mobileadssdk.internal

/**
 * Reads the user agent string from the http.agent system property.
 */
internal object SystemUserAgentReader : (DeviceInfoBuilder) -> String {

    /**
     * Falls back to an empty string when http.agent is not set.
     */
    override fun invoke(deviceInfoBuilder: DeviceInfoBuilder): String =
        System.getProperty("http.agent", "")
}
