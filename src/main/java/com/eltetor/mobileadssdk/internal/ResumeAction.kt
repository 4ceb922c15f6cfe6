/*
 * Wraps a cancellable continuation as a no-argument callback that resumes it with Unit.
 */
package com.eltetor.mobileadssdk.internal

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class ResumeAction(
    private val continuation: CancellableContinuation<Unit>,
) : () -> Unit {
    override fun invoke() {
        continuation.resume(Unit)
    }
}
