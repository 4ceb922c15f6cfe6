/*
 * Robolectric tests of VPAID ads in which the test plays the ad page itself. RecordingWebView,
 * installed as the WebView shadow, records every script the SDK runs. The test answers by calling
 * the page's JavaScript interface, VpaidWebView, as the page's script would. handshake finds the
 * ad's WebView through AdUnitCacheService, finishes the page load and answers the version.
 * loadAndShow answers initAd with onAdLoaded and shows the ad until startAd runs. Each test starts
 * its server and SDK before loading, since handshake waits for the cache entry the load creates.
 */
package com.eltetor.mobileadssdk

import adserver.AdServer
import android.webkit.ValueCallback
import android.webkit.WebView
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import com.eltetor.mobileadssdk.example.Callbacks
import com.eltetor.mobileadssdk.example.Host
import com.eltetor.mobileadssdk.internal.AdUnitCacheService
import com.eltetor.mobileadssdk.internal.AdViewUtils
import com.eltetor.mobileadssdk.internal.VpaidWebView
import java.io.File
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

/** Records every script a WebView runs, by evaluateJavascript or as a javascript: URL. */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    val scripts: MutableList<String> = Collections.synchronizedList(ArrayList())
    /**
     * The callback of each script, keyed by its text, so a test can answer a script's result
     * itself; a repeated script keeps only its latest callback.
     */
    val callbacks = HashMap<String, ValueCallback<String>?>()

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts += script
        callbacks[script] = callback
        super.evaluateJavascript(script, callback)
    }

    @Implementation
    override fun loadUrl(url: String) {
        // Stored without the scheme, so scripts run either way read alike in [scripts].
        if (url.startsWith("javascript:")) scripts += url.removePrefix("javascript:")
        super.loadUrl(url)
    }
}

/** The ad server stand-in serving the sample data plus the interactive VAST documents. */
fun startInteractiveAdServer(): AdServer = startAdServer(sampleDataWith("src/test/resources/interactive").also {
    // The same VPAID document under more unit names, since the server answers a unit only when
    // <unit>.xml is in its data; copyTo throws if such a file already exists.
    listOf("vpaid-old", "vpaid-skip", "vpaid-late").forEach { unit -> File(it, "vpaid.xml").copyTo(File(it, "$unit.xml")) }
    File(it, "simid.xml").copyTo(File(it, "simid-error.xml"))
})

/** The string argument of a script such as `f('...')`, with its JavaScript escapes undone. */
fun jsArgument(script: String): String =
    Regex("""\\(.)""").replace(script.substringAfter("'").substringBeforeLast("'")) { it.groupValues[1] }

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class VpaidAdTest {

    private val events = ArrayList<String>()

    @Suppress("DELEGATED_MEMBER_HIDES_SUPERTYPE_OVERRIDE")
    private fun loadRewarded(unit: String) = EltetorRewardedAd(unit, app).apply {
        // Callbacks turns each listener call into an event line; only onUserRewarded is written
        // out here, as "unit: rewarded".
        setAdListener(object : EltetorRewardedAd.AdListener(), EltetorAd.BaseAdListener by Callbacks(events::add) {
            override fun onUserRewarded(adUnitId: String) { events += "$adUnitId: rewarded" }
        })
        loadAd()
    }

    @Suppress("DELEGATED_MEMBER_HIDES_SUPERTYPE_OVERRIDE")
    private fun loadInterstitial(unit: String) = EltetorInterstitialAd(unit, app).apply {
        setAdListener(object : EltetorInterstitialAd.AdListener(), EltetorAd.BaseAdListener by Callbacks(events::add) {})
        loadAd()
    }

    /** Loads the page as the WebView would and answers loadVpaid with [version]: the page's part. */
    private fun handshake(unit: String, version: String): Pair<VpaidWebView, RecordingWebView> {
        // The cache is keyed by the SHA-256 hex of the unit id; single() below fails unless
        // exactly one ad is cached for it.
        val key = AdViewUtils.sha256Hex(unit)
        waitUntil { AdUnitCacheService.entriesByUnit[key] != null }
        val view = AdUnitCacheService.entriesByUnit.getValue(key).single().model.vpaid!!.vpaidAd!!
        val shadow = Shadow.extract<RecordingWebView>(view)
        // Robolectric runs no page, so onPageFinished is called by hand once the loaded page is
        // known to define loadVpaid.
        assertTrue(shadow.lastLoadDataWithBaseURL.data.contains("function loadVpaid("))
        shadow.webViewClient.onPageFinished(view, view.baseUrl)
        // The SDK answers the finished page with a loadVpaid call carrying the URL of the
        // creative's vpaid.js.
        assertTrue(shadow.scripts.last(), shadow.scripts.last().matches(Regex("loadVpaid\\('.*/vpaid\\.js'\\);")))
        val page = shadow.getJavascriptInterface("VpaidJsInterface") as VpaidWebView
        page.onHandshakeVersion(version)
        return page to shadow
    }

    /** Loads [ad] through the page and shows it, up to the page's startAd call. */
    private fun loadAndShow(ad: EltetorAd, unit: String): Pair<VpaidWebView, RecordingWebView> {
        val (page, shadow) = handshake(unit, "2.0")
        // initAd follows a supported version; onAdLoaded then finishes the creative's load, which
        // must yield only the loaded callback.
        waitUntil { shadow.scripts.last().startsWith("initAd(") }
        page.onAdLoaded()
        waitUntil { events.isNotEmpty() }
        assertEquals(listOf("$unit: loaded"), events)
        assertTrue(ad.isAvailable())
        ad.showAd()
        waitUntil { "startAd();" in shadow.scripts }
        return page to shadow
    }

    @Test
    fun vpaidAdLoadsShowsAndStops() {
        startInteractiveAdServer()
        initializeSdk()
        val ad = loadRewarded("vpaid")
        val (page, shadow) = loadAndShow(ad, "vpaid")
        // The creative's parameters reach initAd as a quoted, escaped string; the apostrophe in
        // it's checks that the escaping round-trips.
        assertEquals("""{"it's":"p"}""", jsArgument(shadow.scripts.first { it.startsWith("initAd(") }))
        val activity = Host.activities.last().get() as FullscreenAdActivity
        page.onAdStarted()
        page.onAdImpression()
        page.onAdVideoStart()
        page.onAdDurationChange(3f)
        page.onAdVideoComplete()
        activity.closeAndCountdownView.performClick()
        // Closing a completed ad runs stopAd, and the closed event is awaited only after the page
        // answers onAdStopped.
        waitUntil { "stopAd();" in shadow.scripts }
        page.onAdStopped()
        waitUntil { events.last() == "vpaid: closed" }
        assertEquals(
            listOf("loaded", "opened", "impression", "video started", "video completed", "rewarded", "closed").map { "vpaid: $it" },
            events
        )
        assertTrue(activity.isFinishing)
    }

    @Test
    fun interstitialCloseSkipsOnceThePolledPlayheadReachesTheEnd() {
        startInteractiveAdServer()
        initializeSdk()
        val (page, shadow) = loadAndShow(loadInterstitial("vpaid-skip"), "vpaid-skip")
        val activity = Host.activities.last().get() as FullscreenAdActivity
        page.onAdStarted()
        page.onAdDurationChange(3f)
        waitUntil { "getAdRemainingTime();" in shadow.scripts }
        // Answering the polled remaining time with "0" through the recorded callback marks the end
        // as reached, so the next close click skips.
        shadow.callbacks.getValue("getAdRemainingTime();")!!.onReceiveValue("0")
        Host.step()
        activity.closeAndCountdownView.performClick()
        waitUntil { "skipAd();" in shadow.scripts }
        page.onAdSkipped()
        waitUntil { events.last() == "vpaid-skip: closed" }
        assertEquals(listOf("loaded", "opened", "impression", "video started", "closed").map { "vpaid-skip: $it" }, events)
        // A skip runs skipAd instead of stopAd, and video completed is never reported.
        assertTrue("stopAd();" !in shadow.scripts)
    }

    @Test
    fun aPageThatDoesNotStartInTimeFailsTheShow() {
        startInteractiveAdServer()
        initializeSdk()
        loadAndShow(loadInterstitial("vpaid-late"), "vpaid-late")
        val activity = Host.activities.last().get() as FullscreenAdActivity
        waitUntil(5_000) { events.size > 2 }
        // With no onAdStarted from the page, the show fails with a 2000 ms timeout; events[2] is
        // the line after loaded and opened.
        assertTrue(events[2], events[2].matches(Regex("vpaid-late: show failed: .*timed out after 2000ms")))
        waitUntil(5_000) { activity.isFinishing }
    }

    @Test
    fun unsupportedHandshakeVersionFailsTheLoad() {
        startInteractiveAdServer()
        initializeSdk()
        val ad = loadRewarded("vpaid-old")
        handshake("vpaid-old", "1.0")
        waitUntil { events.isNotEmpty() }
        // A handshake answer of 1.0 fails the load with a message naming that version, and nothing
        // else is reported.
        assertTrue(events.single(), events.single().matches(Regex("vpaid-old: load failed: .*1\\.0.*")))
        assertTrue(!ad.isAvailable())
    }
}
