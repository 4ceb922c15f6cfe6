/*
 * Refreshes the advertising id in an existing SdkConfig. It applies the same cached consent and
 * child-directed checks as DeviceInfoBuilder and copies the result into both config.aaid and the
 * nested device info.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.SdkCore

internal class
DeviceInfoFiller(private val config: SdkConfig) {

    suspend fun fill() {
        val hasConsent  = CachedFlags.hasConsent ?: (SdkPreferences.preferences?.getBoolean("HAS_CONSENT", false) ?: false).also { CachedFlags.hasConsent = it }
        // The child-directed flag is only read once consent was given
        val allowedToFetchAAID: Boolean = hasConsent && !(CachedFlags.childDirected ?: (SdkPreferences.preferences?.getBoolean("IS_CHILD_DIRECTED", false)
            ?: false).also { CachedFlags.childDirected = it })
        val aaid: String = if (allowedToFetchAAID) {
           // Unlike the builder, this reads the context from SdkCore, so SdkCore.appContext must
           // be set before fill runs.
           AdvertisingIdFetcher.fetchAdvertisingId(SdkCore.appContext!!)
        } else {
            "00000000-0000-0000-0000-000000000000"
        }

        config.aaid = aaid
        config.device.advertisingId =  config.aaid
    }
}
