/*
 * Continuation for VastLoader.resolveWrapper with public mutable fields. invokeSuspend stores the
 * result and sets the highest bit of label without clearing the rest. It then re-enters
 * resolveWrapper, passing null for both arguments and itself as continuation.
 */
package com.eltetor.mobileadssdk.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class MethodContinuation(
    private val outer: VastLoader,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var loader: VastLoader? = null

    var wrapper: VastWrapperAd? = null

    var items: List<*>? = null

    var result: Any? = null

    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return outer.resolveWrapper(null, null, this)
    }
}
