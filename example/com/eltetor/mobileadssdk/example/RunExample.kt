/*
 * Runs the example end to end in one test: starts AdServer with the example's key and data
 * directory, points the SDK at it through serverOverride, then steps the host until the example
 * activity finishes. While waiting it clicks close on each fullscreen ad screen that has stopped
 * and whose close button is enabled, then prints the tracking requests the server received and
 * stops it.
 */
package com.eltetor.mobileadssdk.example

import adserver.AdServer
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import com.eltetor.mobileadssdk.common.serverOverride
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the example app under Robolectric, the host here, against the ad server stand-in and its
 * sample data: `mvn -q test -Dtest=RunExample`. The host's part is Host's, plus closing each ad
 * screen once its ad has completed, as a user would.
 */
@RunWith(RobolectricTestRunner::class)
class RunExample {
    @Test
    fun run() {
        val server = AdServer(ExampleActivity.API_KEY, File("stubs/adserver/data")).start()
        serverOverride = server.url
        val example = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        Host.waitUntil(120_000) {
            Host.activities.map { it.get() }.filterIsInstance<FullscreenAdActivity>()
                .filter { !it.isFinishing && it.adStopped && it.closeAndCountdownView.closeEnabled }
                .forEach { it.closeAndCountdownView.performClick() }
            example.isFinishing
        }
        Thread.sleep(500)
        println("tracking requests the ad server received:")
        server.trackingRequests().forEach { println("  $it") }
        server.stop()
    }
}
