package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.SdkCore

internal class EmptySuspendLambda {
    /**
     * Never suspends; it runs only for the side effect below.
     */
    suspend fun execute() {
        // only touches the singleton so that it gets initialized
        SdkCore
    }
}
