/*
 * Calls the given callback on invoke; it serves as the timeout branch of WaitForJoinOrTimeout.
 */
package com.eltetor.mobileadssdk.internal

internal class TimeoutCallbackCoroutine(private val callback: SimidBrokenCallback) {
    suspend operator fun invoke() {
        callback.invoke()
    }
}
