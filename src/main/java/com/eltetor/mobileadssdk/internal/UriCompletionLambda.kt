/*
 * Suspend block taking a CoroutineScope argument; it completes the given deferred with the Uri
 * captured at construction.
 */
package com.eltetor.mobileadssdk.internal

import android.net.Uri
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

internal class UriCompletionLambda(private val deferred: CompletableDeferred<Uri?>, private val uri: Uri) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        deferred.complete(uri)
    }
}
