/*
 * Logs any uncaught coroutine exception at error level; the context key comes from the caller.
 */
package com.eltetor.mobileadssdk.internal

import android.util.Log
import com.eltetor.mobileadssdk.common.BMALog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * [CoroutineExceptionHandler] that logs uncaught coroutine exceptions.
 */
internal class LogExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The logged message comes from a new EventBusReceiveException; the caught exception is
        // passed along only as the throwable.
        BMALog.log(Log.ERROR, "BMAS", EventBusReceiveException().message, exception)
    }
}
