package com.eltetor.mobileadssdk.internal

import android.content.Context
import android.webkit.WebSettings

/**
 * Reads the default WebView user agent string.
 */
internal class DefaultUserAgentReader(private val context: Context) : (DeviceInfoBuilder) -> String {

    /**
     * The builder argument is not used; the string comes from WebSettings for this context.
     */
    override fun invoke(deviceInfoBuilder: DeviceInfoBuilder): String = WebSettings.getDefaultUserAgent(context)
}
