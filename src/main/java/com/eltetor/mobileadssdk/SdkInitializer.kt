/*
 * Initializes the SDK. It builds device info into SdkCore.config, posts adapter details to the
 * init endpoint, and checks the status code and the body's canContinue flag. On success it marks
 * the config successful, copies the server's timeouts and log level into it, saves it, then
 * notifies the listener on the main thread. Each failure path hands a message to handleInitFailure
 * and returns early without setting initSuccess here.
 */
package com.eltetor.mobileadssdk

import android.content.Context
import com.eltetor.mobileadssdk.SdkCore.config
import com.eltetor.mobileadssdk.SdkCore.handleInitFailure
import com.eltetor.mobileadssdk.common.BMALog
import com.eltetor.mobileadssdk.common.serverUrl
import com.eltetor.mobileadssdk.internal.AdapterInfo
import com.eltetor.mobileadssdk.internal.HttpRequestHelper
import com.eltetor.mobileadssdk.internal.DeviceInfoBuilder
import com.eltetor.mobileadssdk.internal.SdkPreferences
import com.eltetor.mobileadssdk.internal.ConfigResponseMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SdkInitializer(
    private val context: Context,
    private val apiKey: String,
    private val adapterName: String,
    private val adapterVersion: String,
    private val listener: EltetorMobileAds.OnCompletionListener?
) {
    suspend fun initialize() {
        // Replaced on every call, before any request.
        config = DeviceInfoBuilder().buildDeviceInfo(
            context, apiKey, adapterName, adapterVersion
        )

        // Store the API key and config values used by the http helper
        HttpRequestHelper.apiKey = apiKey
        // The user agent comes from the config just built, so it is refreshed on every initialize
        // call.
        HttpRequestHelper.userAgent = config.userAgent

        // Make network call for the adapter to be initialized
        val initRequest = AdapterInfo(
            adapterVersion = adapterVersion,
            adapterName = adapterName,
            appVersion = config.appVersion,
            appBundle = config.appBundle,
            device = config.device
        )
        val response = HttpRequestHelper.postAndMap(
            serverUrl("https://server.mediation.example", "/mediation-adapter/init"),
            initRequest,
            ConfigResponseMapper,
        )

        // Instantiate vars to use out of body scope
        val statusCode = response.statusCode
        val statusMessage = response.message

        // Handle status code if network call wrong
        if (statusCode != 200) {
            "Initialization failed. Response code: $statusCode; Message: $statusMessage;".also { message ->
                handleInitFailure(listener, message)
                if (statusCode.div(100) > 3) {
                    BMALog.w("BMAS", message)
                } else {
                    BMALog.e("BMAS", message)
                }
            }
            return
        }

        // Get config from body
        val body = response.body

        // Check if response can continue
        if (body == null || !body.canContinue) {
            handleInitFailure(
                listener,
                "Initialization failed. Response code: $statusCode; Message: $statusMessage; CanContinue: ${body?.canContinue}"
            )
            BMALog.i(
                "BMAS",
                "Initialization failed. Response code: $statusCode; Message: $statusMessage; CanContinue: ${body?.canContinue}"
            )
            return
        }
        BMALog.i("BMAS", "EltetorMobileAds successfully initialized")

        // Save parameters from server call
        config.apply {
            // These fields are set on the object held in SdkCore.config. An AdController's
            // markIdleIfConfigured then sees initSuccess on its next loadAd or showAd.
            initSuccess = true
            this.loadTimeout = body.loadTimeout
            maxTimeout = body.maxTimeout
            readTimeout = body.readTimeout
            dataDogLogLevel = body.datadogLevel
        }.also {
            // The config is saved to preferences before the listener is notified.
            SdkPreferences.saveConfig(it)
        }
        withContext(Dispatchers.Main) {
            // Success is reported on the main thread, after the config has been updated and saved.
            CompletionNotifier(listener).notifySuccess()
        }
    }
}
