/*
 * Drives a rewarded SIMID ad by hand under a RecordingWebView shadow. The test plays the
 * creative's part: it calls the bridge the way the page would, and reads the scripts the SDK runs
 * back as the messages it sent. Each test walks the handshake from page load through createSession
 * up to Player:init. It then checks the creative start, a rejected fullscreen request, a skip
 * requested by the creative that rewards once, and a fatal error that hides the creative, tracks
 * its code and closes the ad with no callback after the close.
 */
package com.eltetor.mobileadssdk

import adserver.AdServer
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import com.eltetor.mobileadssdk.example.Callbacks
import com.eltetor.mobileadssdk.example.Host
import com.eltetor.mobileadssdk.internal.SimidAdView
import com.eltetor.mobileadssdk.internal.SimidBridge
import android.os.Looper.getMainLooper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class SimidAdTest {

    private val events = ArrayList<String>()
    private lateinit var server: AdServer
    private lateinit var view: SimidAdView
    private lateinit var shadow: RecordingWebView
    private lateinit var creative: SimidBridge
    /**
     * Ids for the messages the test sends as the creative, starting at 100 and rising by one with
     * each message.
     */
    private var nextId = 100
    // The SDK holds its ads weakly: the test keeps this one for the whole show, as an app would.
    private lateinit var ad: EltetorRewardedAd

    /** The messages the bridge has sent to the creative, parsed. */
    private fun sent(): List<JSONObject> =
        synchronized(shadow.scripts) { shadow.scripts.filter { it.startsWith("sendMessage(") }.map { JSONObject(jsArgument(it)) } }

    /**
     * Waits until the bridge has sent a message of [type] (answering [answered], for a resolve or
     * reject), and returns the newest. While [frozen], the main looper runs without its clock moving,
     * so the video and the SIMID timer stand still.
     */
    private fun awaitSent(type: String, answered: Int? = null, frozen: Boolean = false): JSONObject {
        // A resolve or reject answers the id in args.messageId, and an answered of null accepts
        // any message of the type.
        val matches = { sent().filter { it.getString("type") == type && (answered == null || it.getJSONObject("args").getInt("messageId") == answered) } }
        if (frozen) settle { matches().isNotEmpty() } else waitUntil(5_000) { matches().isNotEmpty() }
        // Returns the newest match, because a type can be sent more than once.
        return matches().last()
    }

    /** Runs the main looper, its clock standing still, until [condition] holds. */
    private fun settle(condition: () -> Boolean) {
        // Allows 5 s of wall time, checked on each pass, with a 10 ms sleep between passes of the
        // looper.
        val end = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Sends a message from the creative, as the page relays it; returns its id. */
    private fun receive(type: String, args: JSONObject? = null): Int = nextId++.also { id ->
        creative.receiveMessage(JSONObject().put("sessionId", "S").put("messageId", id).put("timestamp", 0)
            .put("type", type).putOpt("args", args).toString())
    }

    /**
     * Answers a player message by its messageId, the way a creative's resolve does.
     */
    private fun resolve(message: JSONObject) = receive("resolve", JSONObject().put("messageId", message.getLong("messageId")))

    /** Loads and shows a rewarded SIMID ad, and plays the creative's part up to an initialized session. */
    @Suppress("DELEGATED_MEMBER_HIDES_SUPERTYPE_OVERRIDE")
    private fun showAndInitialize(unit: String): JSONObject {
        server = startInteractiveAdServer()
        initializeSdk()
        ad = EltetorRewardedAd(unit, app)
        ad.setAdListener(object : EltetorRewardedAd.AdListener(), EltetorAd.BaseAdListener by Callbacks(events::add) {
            override fun onUserRewarded(adUnitId: String) { events += "$adUnitId: rewarded" }
        })
        ad.loadAd()
        waitUntil { ad.isAvailable() }
        val shown = Host.activities.size
        ad.showAd()
        waitUntil { Host.activities.size > shown }
        view = (Host.activities.last().get() as FullscreenAdActivity).simidAd!!
        // Shadow.extract returns the recording shadow of the SDK's web view, from which the
        // scripts and the JavaScript interface are read.
        shadow = Shadow.extract(view.webView)
        // The page calls the bridge registered under SimidJsInterface, and the test calls that
        // same bridge directly.
        creative = shadow.getJavascriptInterface("SimidJsInterface") as SimidBridge
        // Finishing the page by hand is what leads the SDK to point the iframe at the creative,
        // which the next wait checks for.
        shadow.webViewClient.onPageFinished(view.webView, view.webView.baseUrl)
        waitUntil(5_000) { "setIframeSrc('${server.url}/simid.html')" in shadow.scripts }
        // The creative reports its size, and Player:init then carries a width of 360 in
        // creativeDimensions.
        creative.onResize(360, 640)
        val session = receive("createSession")
        // The player must resolve createSession before it sends init.
        awaitSent("resolve", session)
        return awaitSent("SIMID:Player:init")
    }

    @Test
    fun simidCreativeStartsAndSkips() {
        val init = showAndInitialize("simid")
        val data = init.getJSONObject("args")
        assertEquals(360, data.getJSONObject("environmentData").getJSONObject("creativeDimensions").getInt("width"))
        // The ad parameters reach the creative as raw JSON text with the apostrophe kept.
        assertEquals("""{"it's":"p"}""", data.getJSONObject("creativeData").getString("adParameters"))
        resolve(init)
        val start = awaitSent("SIMID:Player:startCreative")
        assertEquals("S", start.getString("sessionId"))
        resolve(start)

        // From here on the clock stands still, so the 3 s video cannot end the ad first.
        val fullscreen = receive("SIMID:Creative:requestFullscreen")
        // The player refuses fullscreen with a reject rather than a resolve.
        val reject = awaitSent("reject", fullscreen, frozen = true).getJSONObject("args")
        assertEquals(1203, reject.getJSONObject("value").getInt("errorCode"))

        val skip = receive("SIMID:Creative:requestSkip")
        awaitSent("resolve", skip, frozen = true)
        // The player announces the skip with adSkipped, and the test resolves it in the creative's
        // place.
        resolve(awaitSent("SIMID:Player:adSkipped", frozen = true))
        settle { "simid: rewarded" in events }
        // closed is read from the bridge once the skip has rewarded the user.
        assertEquals(true, creative.closed)

        // The skip ends the ad and its SIMID timer: past the ad's 3 s, the user is not rewarded again.
        val skipped = System.currentTimeMillis()
        // Polls until 3.5 s of real time have passed, half a second beyond the ad's 3 s, calling
        // Host.step on each poll.
        waitUntil { Host.step(100); System.currentTimeMillis() > skipped + 3_500 }
        // Exactly one reward, and no callback after closed.
        assertEquals(listOf("loaded", "opened", "impression", "video started", "rewarded", "closed").map { "simid: $it" }, events)
    }

    @Test
    fun creativeFatalErrorEndsTheAdAndNothingFollowsTheClose() {
        val init = showAndInitialize("simid-error")
        // Taken before the resolve, so the 3.5 s wait below is measured from the moment of
        // initialization.
        val initialized = System.currentTimeMillis()
        resolve(init)
        // The errorCode 1105 must come back in the error tracking URL as code=1105.
        receive("SIMID:Creative:fatalError", JSONObject().put("errorCode", 1105).put("errorMessage", "broken"))
        waitUntil(5_000) { "simid-error: closed" in events }
        // The creative's iframe is hidden by a script that the shadow recorded.
        assertTrue("hideIframe()" in shadow.scripts)
        assertTrue("GET /track/error?code=1105" in server.received)
        // Lets the SIMID timer (real time) and the 3 s video (the looper's clock) pass their end.
        waitUntil { Host.step(100); System.currentTimeMillis() > initialized + 3_500 }
        assertEquals("simid-error: closed", events.last())
        assertTrue(events.toString(), "simid-error: rewarded" !in events)
    }
}
