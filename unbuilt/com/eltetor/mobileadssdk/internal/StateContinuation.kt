/*
 * When resumed, this continuation stores the resumed value (null for a failed Result), sets the
 * top bit of state with Int.MIN_VALUE while keeping the lower bits, then re-enters
 * SimidBridge.requestWithTimeout with null arguments and itself as the continuation.
 */
package com.eltetor.mobileadssdk.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** @noinspection ALL*/
internal class StateContinuation(
    @JvmField val host: SimidBridge,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var state = 0
    var session: AdErrorCode? = null
    var params: SimidPlayerMessage? = null
    var response: AdEvent? = null
    var iframeHost: SimidBridge? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.getOrNull()
        this.state = this.state or Int.MIN_VALUE
        return this@StateContinuation.host.requestWithTimeout(
            null,
            null,
            null,
            this,
        )
    }
}
