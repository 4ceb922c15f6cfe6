package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select

internal class WaitForJoinOrTimeout(
    private val loader: AdLoader,
    private val tracker: SimidBridge,
    private val isConfiguration: Boolean,
    private val simidSrc: String,
    private val simidAccount: String,
    private val simidTag: String,
    private val simidClickUrl: String,
    private val impressionUrl: String,
    private val adRequest: SimidInitializedCallback,
    private val adResponse: SimidFailedCallback,
    private val creativeId: String,
    private val timeoutCallback: SimidBrokenCallback
) {
    /**
     * Suspends until the SIMID start finishes or 3000 ms pass, whichever comes first.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        select<Unit> {
            // The job runs in the caller's scope, so a timeout ends only the wait and leaves the
            // job running.
            val job = scope.launch {
                SimidStartCoroutine(
                    loader,
                    tracker,
                    isConfiguration,
                    simidSrc,
                    simidAccount,
                    simidTag,
                    simidClickUrl,
                    impressionUrl,
                    adRequest,
                    adResponse,
                    creativeId
                ).start()
            }
            // The first clause to fire wins: completion does nothing, and the timeout runs the
            // callback.
            job.onJoin { NoOpSuspendLambda().invoke() }
            // Stops waiting for the job after three seconds
            onTimeout(3000L) {
                TimeoutCallbackCoroutine(timeoutCallback).invoke()
            }
        }
    }
}
