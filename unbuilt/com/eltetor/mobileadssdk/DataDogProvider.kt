/*
 * Starts the Datadog SDK from a content provider's onCreate, which Android calls once when it
 * creates the provider, so logging, tracing and crash reporting begin without an explicit call
 * from the host app. The provider serves no data: every query, type, insert, delete and update
 * call returns null or 0. Any failure is logged as a warning and swallowed.
 */
package com.eltetor.mobileAdsSdk

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.eltetor.mobileAdsSdk.utils.BMALog
import com.datadog.android.Datadog
import com.datadog.android.DatadogSite
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.privacy.TrackingConsent

internal class DataDogProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // The catch stops an exception from Datadog setup from leaving onCreate, where an uncaught
        // exception would end the process while the provider is being created.
        try {
            context?.let {
                // Logs, traces and crash reports are turned on, RUM is turned off, and data goes
                // to the EU1 site.
                val configuration = Configuration.Builder(
                    logsEnabled = true,
                    tracesEnabled = true,
                    crashReportsEnabled = true,
                    rumEnabled = false
                )
                    .useSite(DatadogSite.EU1)
                    .build()
                val credentials = Credentials("<DATADOG_CLIENT_TOKEN>", "android-mobile-ads-sdk", "", "")
                // Consent is passed as GRANTED, so collection starts at once.
                Datadog.initialize(
                    it,
                    credentials,
                    configuration,
                    TrackingConsent.GRANTED
                )
                BMALog.i("BMAS", "DataDog initialized")
            } ?: run {
                BMALog.w("BMAS", "DataDog NOT initialized")
            }
        } catch (ex: Exception) {
            BMALog.w("BMAS", "DataDog NOT initialized", exception = ex)
        }

        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ) = 0
}
