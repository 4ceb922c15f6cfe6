/*
 * Starts a SIMID session in two phases: it suspends until the bridge signals ready, then sends
 * init data. The wait resumes through the bridge's ready callback, which is set to a ResumeAction
 * over the continuation, while the iframe source is set from a coroutine launched on the bridge's
 * main scope.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.BMALog
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

// Loads the SIMID creative, waits until it reports ready, then sends the init data.
internal class SimidStartCoroutine(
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
) {
    suspend fun start() {
        suspendCancellableCoroutine<Unit> { cont ->
            bridge.onReadyCallback = ResumeAction(cont)

            bridge.mainScope.launch {
                SetIframeSrcCoroutine(
                    bridge,
                    iframeSrc
                ).execute()
            }
        }
        onSessionCreated()

        try {
            bridge.sendInitData(
                skippable,
                appId,
                userAgent,
                deviceId,
                1.0f,
                adParameters,
                clickUrl,
            )

            onInitialized()
        } catch (e: CodedException) {
            BMALog.w("BMAS:SIMID", "${SimidPlayerMessage.INIT} failed with error: ${e.message}")
            bridge.listener.dispatchError(e)
            onFailed()
            bridge.handleSessionEnd(SessionEndReason.ERROR)
        }
    }
}
