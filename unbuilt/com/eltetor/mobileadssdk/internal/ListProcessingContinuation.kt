/*
 * Continuation for VastLoader.resolveWrapperChain with public mutable fields. On resumption,
 * invokeSuspend stores the result and sets the highest bit of label while keeping its lower bits,
 * so label 2 becomes the negative Int.MIN_VALUE or 2. It then re-enters resolveWrapperChain with
 * null arguments and itself as continuation.
 */
package com.eltetor.mobileadssdk.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ListProcessingContinuation(
    private val outer: VastLoader,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var loader: VastLoader? = null

    var items: List<*>? = null

    var current: Any? = null

    var iterator: Iterator<*>? = null

    var index: Int = 0

    var count: Int = 0

    var position: Int = 0

    var result: Any? = null

    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return outer.resolveWrapperChain(null, null, this)
    }
}
