package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspends until the controller is ready. If it is paused by then, the request is dropped rather
 * than started.
 */
internal suspend fun awaitReady(controller: SimidAdView) {
    controller.readyDeferred.await()

    if (controller.paused) {
        controller.startRequested = false
        return
    }

    withContext(Dispatchers.Main) {
        // Starts the video and the timer on the main thread.
        StartTimerCoroutine(controller).run()
    }

    // A media error fails the completion; the error path reports it, so the start ends here.
    if (runCatching { controller.completionDeferred.await() }.isFailure) {
        controller.startRequested = false
        return
    }
    // Starts the creative only if it is still INITIALIZED once completion resolves.
    if (controller.creativeState == CreativeState.INITIALIZED) {
        controller.startCreative()
    }

    controller.startRequested = false
}
