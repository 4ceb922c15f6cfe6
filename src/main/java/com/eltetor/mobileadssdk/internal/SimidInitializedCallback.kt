/*
 * Marks the SIMID creative as initialized and not broken, then completes readyDeferred.
 */
package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.launch

internal class SimidInitializedCallback(
    private val simid: SimidAdView,
) : () -> Unit {
    override fun invoke() {
        simid.broken = false
        simid.creativeState = CreativeState.INITIALIZED
        simid.readyDeferred.complete(Unit)
        // runCreative is launched on the view's default scope only when completionDeferred has
        // already completed.
        if (simid.completionDeferred.isCompleted) {
            simid.defaultScope.launch { simid.runCreative() }
        }
    }
}
