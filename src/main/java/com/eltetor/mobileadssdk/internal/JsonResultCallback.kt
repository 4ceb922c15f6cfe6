/*
 * Success callback that resumes the waiting coroutine continuation with the JSONObject it
 * receives, ending its suspension.
 */
package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject
import kotlin.coroutines.resume

internal class JsonResultCallback(private val continuation: CancellableContinuation<JSONObject>) : (JSONObject) -> Unit {
    override fun invoke(result: JSONObject) {
        continuation.resume(result)
    }
}
