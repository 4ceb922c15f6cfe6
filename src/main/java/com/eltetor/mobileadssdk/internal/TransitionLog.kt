/*
 * Pairs an android.util.Log priority with a label: DEBUG and an empty label for a normal
 * transition, WARN with a label for the other two.
 */
package com.eltetor.mobileadssdk.internal

import android.util.Log

/**
 * How a state transition is logged: the log priority and the label put before it.
 */
internal enum class TransitionLog(val level: Int, val label: String) {
    NORMAL(Log.DEBUG, ""),
    ILLEGAL(Log.WARN, "ILLEGAL"),
    UNEXPECTED(Log.WARN, "UNEXPECTED"),
}
