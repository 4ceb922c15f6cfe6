/*
 * The reasons a SIMID session can end.
 */
package com.eltetor.mobileadssdk.internal

/**
 * Why a SIMID session ended.
 */
internal enum class SessionEndReason {
    SKIP,
    STOP,
    ERROR,
}
