/*
 * Steps a SIMID creative passes through during set-up, with FAILURE as the terminal error state.
 */
package com.eltetor.mobileadssdk.internal

/**
 * Set-up steps of a SIMID creative. The order matters: StartTimerCoroutine reports a timeout by
 * ordinal.
 */
internal enum class CreativeState {
    NONE,
    AWAITING_SESSION,
    SESSION_CREATED,
    INITIALIZED,
    CREATIVE_START_REQUESTED,
    CREATIVE_STARTED,
    FAILURE,
}
