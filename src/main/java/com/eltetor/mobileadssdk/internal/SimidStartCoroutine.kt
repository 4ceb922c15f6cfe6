package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.BMALog
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

// Loads the SIMID creative, waits until it reports ready, then sends the init data.
internal class SimidStartCoroutine(
    private val objectLoaderAd: AdLoader,
    private val simidCommunicator: SimidBridge,
    private val adMuted: Boolean,
    private val adPlayerCapabilities: String,
    private val adCurrentAssetUrl: String,
    private val adClientVersion: String,
    private val bidId: String,
    private val verificationScriptUrl: String,
    private val omidInitializeAction: SimidInitializedCallback,
    private val omidCreateSessionAction: SimidFailedCallback,
    private val simidAdHtml: String,
) {
    suspend fun start() {
        suspendCancellableCoroutine<Unit> { cont ->
            simidCommunicator.onReadyCallback = ResumeAction(cont)

            // The ready callback is set before the iframe load is launched, so a ready signal sent
            // during loading already has a handler.
            simidCommunicator.mainScope.launch {
                SetIframeSrcCoroutine(
                    simidCommunicator,
                    simidAdHtml
                ).execute()
            }
        }
        // Runs only after the ready callback resumes the suspended coroutine.
        objectLoaderAd()

        try {
            simidCommunicator.sendInitData(
                adMuted,
                adPlayerCapabilities,
                adCurrentAssetUrl,
                adClientVersion,
                1.0f,
                bidId,
                verificationScriptUrl,
            )

            omidInitializeAction()
        } catch (e: CodedException) {
            BMALog.w("BMAS:SIMID", "${SimidPlayerMessage.INIT} failed with error: ${e.message}")
            simidCommunicator.listener.dispatchError(e)
            omidCreateSessionAction()
            simidCommunicator.handleSessionEnd(LifecycleState.ERROR)
        }
    }
}
