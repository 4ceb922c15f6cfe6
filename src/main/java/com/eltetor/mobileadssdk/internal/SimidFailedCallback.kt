/*
 * Records a failed creative state, clears broken, and completes readyDeferred so that waiters
 * resume.
 */
package com.eltetor.mobileadssdk.internal

internal class SimidFailedCallback(
    private val simid: SimidAdView,
) : () -> Unit {
    override fun invoke() {
        simid.broken = false
        simid.creativeState = CreativeState.FAILURE
        simid.readyDeferred.complete(Unit)
    }
}
