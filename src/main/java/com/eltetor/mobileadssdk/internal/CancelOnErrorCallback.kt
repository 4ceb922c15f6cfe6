/*
 * Error callback that cancels the waiting coroutine continuation, passing the CodedException as
 * the cause.
 */
package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CancellableContinuation

internal class CancelOnErrorCallback(private val continuation: CancellableContinuation<*>) : (CodedException) -> Unit {
    override fun invoke(error: CodedException) {
        continuation.cancel(error)
    }
}
