package com.eltetor.mobileadssdk.internal

// Selected when the awaited job completes; there is nothing more to do
internal class NoOpSuspendLambda {
    /**
     * The body is empty because the join alone ends the select.
     */
    suspend operator fun invoke() {
    }
}
