/*
 * Robolectric tests of the tracking requests the SDK sends for fullscreen VAST ads. Each test gets
 * a fresh server, with the tracking VAST documents added, and a newly initialized SDK. It plays
 * ads through the ad activity's views and Host's lifecycle calls, then checks what the server
 * recorded. requested is that check: it waits until every pattern has been hit, then asserts that
 * each was hit exactly once.
 */
package com.eltetor.mobileadssdk

import adserver.AdServer
import android.view.View
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import com.eltetor.mobileadssdk.example.Host
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackingTest {

    /**
     * Listener lines such as "broken: loaded" or "...: load failed", shared by every ad of a test
     * and polled by the waits.
     */
    private val events = ArrayList<String>()
    /** The ads loaded, held as an app holds them: the SDK holds its ads only weakly. */
    private val ads = ArrayList<EltetorAd>()
    private lateinit var server: AdServer

    @Before
    fun setUp() {
        // The sample data plus the VAST documents of these tests.
        server = startAdServer(sampleDataWith("src/test/resources/tracking"))
        initializeSdk()
    }

    private fun load(unit: String, rewarded: Boolean = false) = loadFullscreenAd(unit, events, rewarded).also { ads += it }

    /** The tracking requests received, once each of [patterns] has matched exactly one of them. */
    private fun requested(vararg patterns: String): List<String> {
        waitUntil { patterns.all { p -> server.trackingRequests().any { it.matches(Regex("GET $p")) } } }
        // The wait proves each pattern was hit at least once; this pause gives a late duplicate
        // time to arrive before the counts are taken.
        Thread.sleep(300)
        val requests = server.trackingRequests()
        // matches needs the whole request to fit, so "/track/mute" does not match "GET
        // /track/mute?x=1"; on failure the message lists every request.
        patterns.forEach { p -> assertEquals(requests.toString(), 1, requests.count { it.matches(Regex("GET $p")) }) }
        return requests
    }

    @Test
    fun playbackRequestsTheTrackersOfTheAdAndItsWrapperWithTheirMacros() {
        val activity = showWhenLoaded(load("rewarded", rewarded = true), "rewarded", events)
        val mute = activity.findViewById<View>(3)!!
        mute.performClick()
        waitUntil { server.trackingRequests().contains("GET /track/mute") }
        mute.performClick()
        // The app goes to the background and back: the video pauses and resumes.
        waitUntil { activity.playHeadPosition >= 1000 }
        Host.activities.last().pause()
        waitUntil { server.trackingRequests().contains("GET /track/pause") }
        Host.activities.last().resume()
        waitUntil { activity.closeAndCountdownView.closeEnabled }
        activity.closeAndCountdownView.performClick()

        // URLEncoder gives ':' and '/' as %3A and %2F, as the asset macro carries them;
        // Regex.escape makes the dots literal.
        val asset = URLEncoder.encode("${server.url}/ad.mp4", "UTF-8")
        // Impression carries a timestamp with milliseconds, an encoded +hhmm or -hhmm offset and
        // an eight-digit cachebuster; complete and close carry the 3-second playhead,
        // 00%3A00%3A03.000.
        val requests = requested(
            "/track/loaded",
            "/track/wrapperImpression",
            """/track/impression\?t=\d{4}-\d\d-\d\dT\d\d%3A\d\d%3A\d\d\.\d{3}%2[BD]\d{4}&cb=\d{8}""",
            "/track/start\\?asset=${Regex.escape(asset)}",
            "/track/mute",
            "/track/unmute",
            "/track/pause",
            "/track/resume",
            "/track/firstQuartile",
            "/track/midpoint",
            "/track/progress2s",
            "/track/thirdQuartile",
            "/track/complete\\?playhead=00%3A00%3A03\\.000",
            "/track/wrapperComplete",
            "/track/iconView",
            "/track/companionView",
            "/track/close\\?playhead=00%3A00%3A03\\.000",
        )
        // Index of each name's first request, where the "?" limits complete and close to requests
        // with a query; a list equal to its sorted copy means playback order.
        val order = listOf("firstQuartile", "midpoint", "thirdQuartile", "complete?", "close?")
            .map { name -> requests.indexOfFirst { it.startsWith("GET /track/$name") } }
        assertEquals(order.sorted(), order)
        // Any request naming an error, in any case, fails the test, including the wrapper and
        // media error URLs.
        assertFalse(requests.toString(), requests.any { "error" in it.lowercase() })
    }

    @Test
    fun aVastThatFailsToLoadRequestsItsErrorUrlWithTheErrorCode() {
        // A wrapper whose target is empty: no VAST response (303), sent to the wrapper's Error URL.
        load("wrapped-missing")
        // An inline ad with only an audio file: unsupported media (403), also to a URL with a space.
        load("bad-media")
        waitUntil { events.count { "load failed" in it } == 2 }
        requested("/track/wrapperError\\?code=303", "/track/error\\?code=403", "/track/media%20error\\?code=403")
    }

    @Test
    fun aVideoThatCannotPlayFailsTheShowAndRequestsTheErrorUrl() {
        // The stand-in answers the missing broken.mp4 with an empty file, which loads but cannot play.
        val ad = load("broken")
        waitUntil { "broken: loaded" in events }
        // Host.activities may already hold activities, so this count tells when the ad's own
        // activity has been added and is last().
        val started = Host.activities.size
        ad.showAd()
        waitUntil { Host.activities.size > started && events.any { it.startsWith("broken: show failed") } }
        val activity = Host.activities.last().get() as FullscreenAdActivity
        waitUntil { activity.isFinishing }
        requested("/track/error\\?code=400")
    }

    @Test
    fun skippingAVerifiedInterstitialReportsTheSkipToTheTrackersAndOmidThroughARotation() {
        val shown = showWhenLoaded(load("verified"), "verified", events)
        val omid = shown.vastAdModel.session!!.adSession!!
        // A rotation keeps the OMID session: the video pauses and resumes in it.
        waitUntil { "firstQuartile" in omid.events }
        // recreate() gives a new activity instance, so the close view is taken from it and not
        // from [shown].
        val activity = Host.activities.last().recreate().get() as FullscreenAdActivity
        val close = activity.closeAndCountdownView
        waitUntil { close.closeEnabled }
        // The first close skips to the end; the second closes.
        close.performClick()
        // A verification without a script is reported as not executed.
        requested("/track/skip\\?playhead=00%3A00%3A01\\.\\d{3}", "/track/notExecuted\\?reason=2")
        assertFalse(activity.isFinishing)
        close.performClick()
        waitUntil { "verified: closed" in events }
        assertEquals(
            listOf("sessionStart", "loaded", "impressionOccurred", "start", "firstQuartile", "pause", "resume", "skipped", "sessionFinish"),
            omid.events,
        )
        // A skip reports neither the completed callback nor the complete tracker.
        assertFalse("verified: video completed" in events)
        assertFalse(server.trackingRequests().any { "/track/complete" in it })
        assertTrue(activity.isFinishing)
    }
}
