/*
 * When resumed, this continuation stores the resumed value (null for a failed Result), ORs
 * Int.MIN_VALUE into state so its lower bits are kept, then calls HttpRequestHelper.postAndMap
 * again with null arguments and itself.
 */
package com.eltetor.mobileadssdk.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** @noinspection ALL*/
internal class RequestContinuation(
    @JvmField val network: HttpRequestHelper,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var state = 0
    var callback: ((Any?) -> Any?)? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.getOrNull()
        this.state = this.state or Int.MIN_VALUE
        return this@RequestContinuation.network.postAndMap(
            null,
            null,
            null,
            this,
        )
    }
}
