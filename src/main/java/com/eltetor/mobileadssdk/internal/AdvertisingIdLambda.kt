/*
 * Reads the advertising ID through Google Play services; if limit-ad-tracking is on or no ID
 * exists, it logs a warning and returns a fixed constant string.
 */
package com.eltetor.mobileadssdk.internal

import android.content.Context
import com.eltetor.mobileadssdk.common.BMALog
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineScope

internal class AdvertisingIdLambda(
        private val context: Context
) : (CoroutineScope) -> String {
    override fun invoke(scope: CoroutineScope): String {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        // The exception object is only built for its warning text; it is never thrown.
        return if (info.isLimitAdTrackingEnabled || info.id == null) {
            val exception = AdvertisingIdLookupException(info.isLimitAdTrackingEnabled, info.id != null)
            BMALog.w("BMAS", exception.message)
            "00000000-0000-0000-0000-000000000000"
        } else {
            info.id!!
        }
    }
}
