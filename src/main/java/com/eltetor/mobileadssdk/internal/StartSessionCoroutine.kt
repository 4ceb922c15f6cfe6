package com.eltetor.mobileadssdk.internal

internal suspend fun startSession(
    controller: SimidAdView,
) {
    // Starts the video and keeps the handle of the timer loop. The launch returns without waiting
    // for the loop.
    StartTimerCoroutine(controller).run()
    controller.startRequested = false
}
