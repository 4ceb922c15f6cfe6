/*
 * Looks up the advertising ID with AdvertisingIdLambda inside the given scope, logs any failure at
 * warn level with AdvertisingIdConnectException as the cause, and always returns a non-null
 * string.
 */
package com.eltetor.mobileadssdk.internal

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope

internal class AdvertisingIdLookup(
        private val scope: CoroutineScope,
        private val context: Context
) {
    fun run(): String {
        // If runLogCatching yields null, the result is the same fixed ID string that
        // AdvertisingIdLambda returns.
        return scope.runLogCatching(cause = AdvertisingIdConnectException(), logLevel = Log.WARN) {
            AdvertisingIdLambda(context).invoke(this)
        } ?: "00000000-0000-0000-0000-000000000000"
    }
}
