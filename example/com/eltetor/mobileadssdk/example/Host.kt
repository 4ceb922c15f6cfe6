/*
 * Plays the Android side that Robolectric leaves out: step advances the main looper's clock, then
 * takes every service and activity start the application recorded and runs it. All service starts
 * go to one EltetorDownloadService, created on the first start and kept in downloadService, with
 * startId counting up across calls. Activities with a component are built and set up, and their
 * controllers are collected in activities. waitUntil repeats step until a condition holds or time
 * runs out. The init block runs on first use of Host.
 */
package com.eltetor.mobileadssdk.example

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import java.time.Duration
import com.eltetor.mobileadssdk.player.EltetorDownloadService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The host's part under Robolectric, which runs the main looper but starts none of the activities
 * and services an app asks for: this starts them, as Android would.
 */
object Host {
    /**
     * Created on the first started-service intent; later intents are delivered to the same
     * instance, as Android delivers repeat starts to a running service.
     */
    private var downloadService: ServiceController<EltetorDownloadService>? = null
    /**
     * Incremented before each startCommand, so the first command gets 1.
     */
    private var startId = 0

    init {
        // The device is online: media3's download requirements wait for a validated network.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** Activities started so far, newest last. */
    val activities = ArrayList<ActivityController<out Activity>>()

    /**
     * Lets [millis] pass on the main looper's clock, running what falls due, and starts the
     * services and activities asked for.
     */
    fun step(millis: Long = 10) {
        // Delayed tasks that fall due run before the start queues are read, so starts they make
        // are picked up in this same step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            // nextStartedService removes the intent it returns, so each start is delivered once;
            // the loop ends when the queue is empty.
            val intent = app.nextStartedService ?: break
            val service = downloadService
                ?: Robolectric.buildService(EltetorDownloadService::class.java, intent).create().also { downloadService = it }
            service.withIntent(intent).startCommand(0, ++startId)
        }
        while (true) {
            // A page for the browser (a click-through) has no component: it is left to the caller.
            val component = app.peekNextStartedActivity()?.component ?: break
            // The intent is peeked before it is taken: one with no component stays at the head and
            // the loop stops there, leaving it and any later starts queued.
            val intent = app.nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(component.className) as Class<out Activity>
            // setup takes the activity through create, start and resume before it is recorded.
            activities += Robolectric.buildActivity(type, intent).setup()
        }
    }

    /** Steps the host until [condition] holds. */
    fun waitUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
        // The timeout is measured in wall-clock time, not on the looper clock; each round moves
        // the looper 10 ms and sleeps 10 ms so that work on background threads can progress.
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // The condition is tested first, so one that already holds returns without a step;
            // past the deadline check throws IllegalStateException("timed out").
            check(System.currentTimeMillis() < end) { "timed out" }
            step()
            Thread.sleep(10)
        }
    }
}
