/*
 * Handles exceptions that escape an SDK initialization coroutine. It reports the throwable's
 * message through the init-failure path, then logs it at WARN with the original throwable. It
 * registers under the CoroutineExceptionHandler key.
 */
package com.eltetor.mobileadssdk.internal

import android.util.Log
import com.eltetor.mobileadssdk.EltetorMobileAds
import com.eltetor.mobileadssdk.SdkCore
import com.eltetor.mobileadssdk.common.BMALog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class ExceptionLogger(
    private val listener: EltetorMobileAds.OnCompletionListener?,
) : AbstractCoroutineContextElement(
        CoroutineExceptionHandler,
    ),
    CoroutineExceptionHandler {
    override fun handleException(
        context: CoroutineContext,
        throwable: Throwable,
    ) {
        // Only the message is passed on here; the log call below receives the throwable itself.
        val exception = InitFailedException(throwable.message)
        SdkCore.handleInitFailure(listener, exception.message)

        BMALog.log(Log.WARN, "BMAS", exception.message, throwable)
    }
}
