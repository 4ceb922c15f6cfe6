/*
 * Starts a SIMID session in a new job of the given scope and suspends until that job finishes or
 * three seconds pass, whichever comes first. If the job finishes first, the select runs a no-op.
 * If the time runs out first, the broken callback runs instead.
 */
package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select

internal class WaitForJoinOrTimeout(
    private val onSessionCreated: SimidSessionCreatedCallback,
    private val bridge: SimidBridge,
    private val skippable: Boolean,
    private val appId: String,
    private val userAgent: String,
    private val deviceId: String,
    private val adParameters: String,
    private val clickUrl: String,
    private val onInitialized: SimidInitializedCallback,
    private val onFailed: SimidFailedCallback,
    private val iframeSrc: String,
    private val timeoutCallback: SimidBrokenCallback
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        select<Unit> {
            // The job is launched before the clauses are registered, so the three seconds count
            // from just after it starts.
            val job = scope.launch {
                SimidStartCoroutine(
                    onSessionCreated,
                    bridge,
                    skippable,
                    appId,
                    userAgent,
                    deviceId,
                    adParameters,
                    clickUrl,
                    onInitialized,
                    onFailed,
                    iframeSrc
                ).start()
            }
            // A job that completes in time wins the select, and nothing further happens.
            job.onJoin { NoOpSuspendLambda().invoke() }
            // Stops waiting for the job after three seconds
            onTimeout(3000L) {
                TimeoutCallbackCoroutine(timeoutCallback).invoke()
            }
        }
    }
}
