package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.launch

internal suspend fun startSession(
    controller: SimidAdView,
) {
    controller.overlayView.start()
    // Keeps the handle of the timer loop. The launch returns without waiting for the loop.
    controller.playbackJob = controller.mainScope.launch {
        AdTimerLoop(controller)
    }
    controller.startRequested = false
}
