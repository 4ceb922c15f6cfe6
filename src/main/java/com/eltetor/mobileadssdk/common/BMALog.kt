/*
 * Logs through android.util.Log behind one level filter: the five level helpers pass their Android
 * priority to log, which drops messages below minLogLevel, appends any throwable's stack trace and
 * prints the result.
 */
package com.eltetor.mobileadssdk.common

import android.util.Log
import androidx.annotation.Size

@Suppress("MemberVisibilityCanBePrivate")
object BMALog {
    /**
     * Messages with a lower Android priority are dropped; with the default INFO (4), DEBUG (3) and
     * VERBOSE (2) are skipped while WARN (5) and ERROR (6) pass.
     */
    var minLogLevel = Log.INFO

    @JvmStatic
    @JvmOverloads
    fun e(
        @Size(max = LOG_TAG_LENGTH) tag: String,
        message: String? = null,
        throwable: Throwable? = null,
    ) {
        log(Log.ERROR, tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun w(
        @Size(max = LOG_TAG_LENGTH) tag: String,
        message: String? = null,
        throwable: Throwable? = null,
    ) {
        log(Log.WARN, tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun d(
        @Size(max = LOG_TAG_LENGTH) tag: String,
        message: String? = null,
        throwable: Throwable? = null,
    ) {
        log(Log.DEBUG, tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun i(
        @Size(max = LOG_TAG_LENGTH) tag: String,
        message: String? = null,
        throwable: Throwable? = null,
    ) {
        log(Log.INFO, tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun v(
        @Size(max = LOG_TAG_LENGTH) tag: String,
        message: String? = null,
        throwable: Throwable? = null,
    ) {
        log(Log.VERBOSE, tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun log(
        logLevel: Int,
        @Size(max = LOG_TAG_LENGTH) tag: String,
        message: String?,
        throwable: Throwable? = null,
    ) {
        if (minLogLevel <= logLevel) {
            // A null message becomes the text "null" here, so a call with only a throwable prints
            // "null" followed by the stack trace.
            var log = message.toString()
            if (throwable != null) {
                log += "\n"
                log += Log.getStackTraceString(throwable)
            }
            Log.println(logLevel, tag, log)
        }
    }
}
