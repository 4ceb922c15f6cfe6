/*
 * Tests loading rewarded and interstitial ads against a local server seeded with sample data and
 * with VAST documents built to fail. Each load records its listener callbacks in events and waits
 * for the first one. A load before initialization must be refused without any request. Each
 * failure must report its reason and leave no ad. The ad request must carry the consent and
 * child-directed flags. A rewarded ad must resolve through its wrapper and preload its media. A
 * loaded interstitial must not be requested again.
 */
package com.eltetor.mobileadssdk

import com.eltetor.mobileadssdk.example.Callbacks
import com.eltetor.mobileadssdk.internal.SdkNotInitializedException
import android.os.Looper
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The tests share the SDK's state; by name, the load before init runs first. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class LoadAdTest {

    private val events = ArrayList<String>()

    @Suppress("DELEGATED_MEMBER_HIDES_SUPERTYPE_OVERRIDE")
    private val listener = object : EltetorRewardedAd.AdListener(), EltetorAd.BaseAdListener by Callbacks(events::add) {}

    /** The sample data, and VAST documents that fail: no ad, not XML, an HTTP error, a wrapper of itself. */
    private val server = startAdServer(sampleDataWith().also { dir ->
        File(dir, "empty.xml").writeText("<VAST version=\"4.2\"></VAST>")
        // The elements are left unclosed, so parsing fails.
        File(dir, "bad.xml").writeText("<VAST version=\"4.2\"><Ad>")
        // The stand-in answers a GET of its init path with 401.
        File(dir, "httperror.xml").writeText(wrapper("/mediation-adapter/init"))
        // This document wraps itself, so every fetch returns the same wrapper until the chain
        // limit stops it.
        File(dir, "loop.xml").writeText(wrapper("/loop.xml"))
        // A failed wrapper, then an ad of a later sequence: nothing to show from this document.
        File(dir, "failed-first.xml").writeText(wrapper("/missing.xml").replace("</VAST>", "<Ad sequence=\"2\"></Ad></VAST>"))
        // A wrapper of itself, then a good wrapper: the limit aborts the whole chain.
        File(dir, "loop-first.xml").writeText(wrapper("/loop-first.xml").replace("</VAST>", wrapper("/interstitial.xml").substringAfter(">")))
    })

    private fun wrapper(path: String) =
        "<VAST version=\"4.2\"><Ad><Wrapper><VASTAdTagURI>{{server}}$path</VASTAdTagURI></Wrapper></Ad></VAST>"

    @After
    fun stop() = server.stop()

    /**
     * Returns the live list, not a copy, so callbacks that arrive later still show up in it.
     */
    private fun load(ad: EltetorAd): List<String> {
        events.clear()
        ad.loadAd()
        waitUntil { events.isNotEmpty() }
        return events
    }

    @Suppress("DELEGATED_MEMBER_HIDES_SUPERTYPE_OVERRIDE")
    private fun interstitial(unit: String) =
        EltetorInterstitialAd(unit, app).apply { setAdListener(object : EltetorInterstitialAd.AdListener(), EltetorAd.BaseAdListener by listener {}) }

    @Test
    fun loadBeforeInitIsRefused() {
        // Not waitUntil: Host marks the network validated for the app of its first use, which must be the SDK's.
        interstitial("interstitial").loadAd()
        // Idling the main looper runs any work posted there, so a callback posted for the refusal
        // is delivered before the assert.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("interstitial: load failed: " + SdkNotInitializedException().message), events)
        // A refused load must not reach the server at all.
        assertTrue(server.received.isEmpty())
    }

    @Test
    fun loadFailuresReportTheirReason() {
        initializeSdkOnce()
        // Each unit is loaded on its own ad, and its single event must name the unit and contain
        // the reason.
        for ((unit, reason) in listOf(
            "no-such-unit" to "No ads available. Response code: 204",
            "empty" to "VAST XML doesn't contain any <Ad> tags",
            "bad" to "XML parsing error",
            "httperror" to "Failed to load VAST XML. Response code: 401",
            "loop" to "Wrapper limit reached",
            "failed-first" to "VAST XML doesn't contain any <Ad> tags",
            "loop-first" to "Wrapper limit reached",
        )) {
            val ad = interstitial(unit)
            // single() also proves that a failed load reports only once.
            val event = load(ad).single()
            assertTrue(event, event.startsWith("$unit: load failed: ") && reason in event)
            assertFalse(ad.isAvailable())
        }
        // Only the unit "loop" requests /loop.xml, so its chain stops after 11 fetches of that
        // document.
        assertEquals(11, server.received.count { it == "GET /loop.xml" })
    }

    @Test
    fun loadRequestCarriesConsentAndChildDirected() {
        initializeSdkOnce()
        // These setters change SDK-wide state, which later tests in this class also see.
        EltetorMobileAds.setHasConsent(true)
        EltetorMobileAds.setChildDirected(true)
        // A unit the server has no ad for still sends the ad request, and the request body is all
        // this test reads.
        load(interstitial("no-such-unit"))
        val body = JSONObject(server.bodies.getValue("/vast/ad"))
        // The child-directed flag travels as coppa in the body.
        assertTrue(body.getBoolean("consent"))
        assertTrue(body.getBoolean("coppa"))
    }

    @Test
    fun loadsARewardedAdThroughItsWrapperAndPreloadsTheMedia() {
        initializeSdkOnce()
        val ad = EltetorRewardedAd("rewarded", app).apply { setAdListener(listener) }
        assertEquals(listOf("rewarded: loaded"), load(ad))
        assertTrue(ad.isAvailable())
        // The rewarded unit's VAST wraps the interstitial's VAST, so both documents and the media
        // file are fetched.
        assertTrue(server.received.containsAll(listOf("POST /vast/ad", "GET /rewarded.xml", "GET /interstitial.xml", "GET /ad.mp4")))
        // The preload's thread ends with it.
        waitUntil(5_000) { Thread.getAllStackTraces().keys.none { it.name == "VideoPreloadingThread" } }
    }

    @Test
    fun loadsAnInterstitialOnceWhileLoaded() {
        initializeSdkOnce()
        val ad = interstitial("interstitial")
        assertEquals(listOf("interstitial: loaded"), load(ad))
        assertTrue(ad.isAvailable())
        // A second load of an ad that is already available reports loaded again without a new ad
        // request, as the count of 1 shows.
        assertEquals(listOf("interstitial: loaded"), load(ad))
        assertEquals(1, server.received.count { it == "POST /vast/ad" })
    }
}
