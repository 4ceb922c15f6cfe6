package com.eltetor.mobileadssdk.internal

/**
 * The [REASON] of a verificationNotExecuted event; "2" is "verification not supported".
 */
internal enum class VerificationFailureReason(val reason: String) {
    MISSING_SCRIPT("2"),
}
