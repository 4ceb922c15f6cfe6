/*
 * Loads a VAST ad for one ad unit by posting the request to the ad server. On a 200 with a VAST
 * URL it hands the unit a cached unused ad if one exists, or else loads the VAST ad from the URL.
 * Every other outcome ends in reportLoadFailure.
 */
package com.eltetor.mobileadssdk.internal

import android.util.Log
import com.eltetor.mobileadssdk.AdController
import com.eltetor.mobileadssdk.common.BMALog
import com.eltetor.mobileadssdk.common.LOG_TAG

internal class VastAdLoader(
    private val request: AdRequestJson,
    private val adUnit: AdController,
) {
    suspend fun load() {
        // The scheme and host come from serverOverride when set, else the default shown; the reply
        // is mapped into VastResponse.
        val response = HttpRequestHelper.postAndMap(com.eltetor.mobileadssdk.common.serverUrl("https://api.adplatform.example", "/vast/ad"), request, ::VastResponse)

        when (response.statusCode) {
            // Status 204 is reported as a no-ads failure at INFO.
            204 ->
                adUnit.reportLoadFailure(NoAdsException(response.message, response.statusCode).message, Log.INFO)

            200 -> {
                val vastUrl = response.body?.vastUrl

                if (vastUrl == null) {
                    adUnit.reportLoadFailure(VastUrlMissingException().message)
                    return
                }
                BMALog.i(LOG_TAG, "${adUnit.logTag} ad VAST URL request succeed, VAST URL: $vastUrl")

                val unitId = adUnit.adUnitId
                // Locked so this lookup and removal cannot interleave with other code that locks
                // the ad cache.
                val adData =
                    synchronized(AdUnitCacheService) {
                        AdUnitCacheService.popAdInternal(unitId, VastAdModel::class, AnyUnusedFilter).also {
                            BMALog.d("BMAS:CACHE_SERVICE", "popAnyUnusedAd unitId: $unitId, is adData returned: ${it != null}")
                        }
                    }

                if (adData != null) {
                    adUnit.handleVastAd(adData)
                    return
                }

                val adModel =
                    try {
                        // Any Throwable from loadVastAd is passed on as the failure cause and ends
                        // the load.
                        VastLoader().loadVastAd(vastUrl)
                    } catch (e: Throwable) {
                        adUnit.reportLoadFailure(cause = e)
                        return
                    }

                adUnit.handleVastAd(adModel)
            }

            else -> {
                val errorMessage = ResponseCodeException(response.message, response.statusCode).message
                // Integer division gives the status class: 404/100 = 4 and 503/100 = 5 report at
                // INFO, while 1xx, 3xx or other 2xx codes, such as 302/100 = 3, report at WARN.
                if (response.statusCode / 100 > 3) {
                    adUnit.reportLoadFailure(errorMessage, Log.INFO)
                } else {
                    adUnit.reportLoadFailure(errorMessage, Log.WARN)
                }
            }
        }
    }
}
