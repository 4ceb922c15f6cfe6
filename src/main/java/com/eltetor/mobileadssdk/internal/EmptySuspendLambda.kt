package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.SdkInitializer2

internal class EmptySuspendLambda {
    /**
     * Never suspends; it runs only for the side effect below.
     */
    suspend fun execute() {
        // only touches the singleton so that it gets initialized
        SdkInitializer2
    }
}
