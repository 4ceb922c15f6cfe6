/*
 * Runs AdvertisingIdLookup on the IO dispatcher, passing the coroutine scope and context, and
 * returns its string.
 */
package com.eltetor.mobileadssdk.internal

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object AdvertisingIdFetcher {
    suspend fun fetchAdvertisingId(context: Context): String {
        return withContext(Dispatchers.IO) {
            AdvertisingIdLookup(this, context).run()
        }
    }
}
