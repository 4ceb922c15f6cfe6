/*
 * Small View and WebView helpers. They detach a view from its parent, run a block that logs
 * failures instead of throwing them, and run JavaScript either with or without a result callback.
 */
package com.eltetor.mobileadssdk.internal

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import com.eltetor.mobileadssdk.common.BMALog
import java.util.concurrent.CancellationException

internal fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * Returns null both on failure and when the block itself returns null, so callers cannot tell the
 * two apart.
 */
internal fun <T, R> T.runLogCatching(
    tag: String = "BMAS",
    cause: AdException? = null,
    logLevel: Int = Log.ERROR,
    block: T.() -> R
): R? {
    var result: Result<R>
    try {
        result = Result.success(block())
    } catch (e: CancellationException) {
        throw e // rethrow CancellationException to ensure cancellation is propagated
    } catch (t: Throwable) {
        result = Result.failure(t)
    }

    if (result.isFailure) {
        result.exceptionOrNull()!!.also {
            // When a cause is given, the caught throwable becomes its cause and the cause is what
            // gets logged. Otherwise the caught throwable is logged directly.
            val logThrowable = if (cause != null) cause.initCause(it) else it
            BMALog.log(logLevel, tag, logThrowable.message.orEmpty(), logThrowable)
        }
    }

    return result.getOrNull()
}

/**
 * The script runs through loadUrl with the javascript: scheme, so no result comes back.
 */
internal fun WebView.loadScript(script: String): Unit = loadUrl("javascript:$script")

/**
 * Any throwable from evaluateJavascript is logged at WARN with a JsExecutionException message and
 * is not rethrown.
 */
internal fun WebView.evaluateScript(script: String, resultCallback: ValueCallback<String>? = null) {
    try {
        evaluateJavascript(script, resultCallback)
    } catch (t: Throwable) {
        BMALog.log(Log.WARN, "BMAS", JsExecutionException(script).message, t)
    }
}
