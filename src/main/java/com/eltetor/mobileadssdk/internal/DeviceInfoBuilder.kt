/*
 * Collects app and device details into an SdkConfig. Consent flags, taken from the cache or from
 * preferences, decide whether the advertising id is fetched or a fixed fallback is used. Package,
 * label, version, user agent, carrier, network, locale and real screen bounds are then read from
 * the context and the system. Failures reading the version or user agent are logged at warning
 * level and fall back to empty strings.
 */
package com.eltetor.mobileadssdk.internal

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import java.util.Locale

internal class DeviceInfoBuilder {
    suspend fun buildDeviceInfo(appContext: Context, apiKey: String, adapterName: String, adapterVersion: String): SdkConfig {

        // The first read is kept in CachedFlags.hasConsent, which the SdkPreferences setters keep
        // current. With no preferences yet, false is cached.
        val hasConsent  = CachedFlags.hasConsent ?: (SdkPreferences.preferences?.getBoolean("HAS_CONSENT", false) ?: false).also { CachedFlags.hasConsent = it }
        // The child-directed flag is only read once consent was given
        val allowedToFetchAAID: Boolean = hasConsent && !(CachedFlags.childDirected ?: (SdkPreferences.preferences?.getBoolean("IS_CHILD_DIRECTED", false)
            ?: false).also { CachedFlags.childDirected = it })

        // Fetched only when consent was given and the app is not child-directed; otherwise the
        // fixed fallback id is used.
        val aaid: String = if (allowedToFetchAAID) {
            AdvertisingIdFetcher.fetchAdvertisingId(appContext)
        } else {
            "00000000-0000-0000-0000-000000000000"
        }
        val bundleId: String = appContext.packageName
        val appName : String = appContext.packageManager.getApplicationLabel(appContext.applicationInfo).toString()
        val appVersion = runLogCatching(cause = AppVersionException(), logLevel = Log.WARN, block = VersionNameLambda(appContext)) ?: ""
        // Tries the WebView default user agent first, then SystemUserAgentReader, and ends with an
        // empty string if both fail; each failure is logged.
        val userAgent = runLogCatching(cause = WebViewUserAgentWarning(), logLevel = Log.WARN, block = DefaultUserAgentReader(appContext))
            ?: runLogCatching(cause = UserAgentException(), logLevel = Log.WARN, block = SystemUserAgentReader) ?: ""

        val device = DeviceInfo(
            osVersion =  Build.VERSION.SDK_INT.toString(),
            language =  Locale.getDefault().getLanguage(),
            carrier =  (appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkOperatorName ?: "Unknown",
            connectionType = NetworkUtils.getNetworkType(appContext),
            userAgent = userAgent,
            advertisingId = aaid,
            screenWidth =  ScreenUtils.getScreenBounds(appContext,DisplayMode.REAL).width(),
            screenHeight =  ScreenUtils.getScreenBounds(appContext,DisplayMode.REAL).height(),
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL
        )

        return SdkConfig(
            appBundle = bundleId,
            appName = appName,
            appVersion = appVersion,
            userAgent = userAgent,
            device = device,
            isAdTrackingLimited = aaid == "00000000-0000-0000-0000-000000000000",
            aaid = aaid,
            apiKey = apiKey,
            adapterName = adapterName,
            adapterVersion = adapterVersion
        )
    }
}
