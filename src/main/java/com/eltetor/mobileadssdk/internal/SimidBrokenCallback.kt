/*
 * Marks the SIMID view broken and completes readyDeferred so that waiters resume.
 */
package com.eltetor.mobileadssdk.internal

internal class SimidBrokenCallback(private val simid: SimidAdView) : () -> Unit {
    override fun invoke() {
        simid.broken = true
        simid.readyDeferred.complete(Unit)
    }
}
