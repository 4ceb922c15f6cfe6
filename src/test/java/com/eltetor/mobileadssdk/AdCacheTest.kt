/*
 * Robolectric tests of the ad cache, run against a local ad server. A loaded ad that no controller
 * still holds is written to a journal-backed DiskCache. A new cache opened on the same directory
 * reads it back, and the next load is served that ad without fetching its VAST again. An ad that
 * is still held is not reused, although its media stay cached. A third test checks that a journal
 * longer than one read buffer is parsed in full.
 */
package com.eltetor.mobileadssdk

import com.eltetor.mobileadssdk.example.Callbacks
import com.eltetor.mobileadssdk.internal.AdModelHolder
import com.eltetor.mobileadssdk.internal.AdUnitCacheService
import com.eltetor.mobileadssdk.internal.AdViewUtils
import com.eltetor.mobileadssdk.internal.AnyUnusedFilter
import com.eltetor.mobileadssdk.internal.DiskCache
import java.io.File
import java.io.ObjectInputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdCacheTest {

    private val events = ArrayList<String>()
    /**
     * JUnit creates a new instance for each test, so every test gets its own server and its
     * request counts start at zero.
     */
    private val server = startAdServer()

    @After
    fun stop() = server.stop()

    /**
     * Loads the unit as an interstitial whose listener records its callbacks. It waits for the
     * first callback and requires it to be the load success. The ad is returned so that a test can
     * keep holding it.
     */
    private fun load(unit: String) = EltetorInterstitialAd(unit, app).apply {
        @Suppress("DELEGATED_MEMBER_HIDES_SUPERTYPE_OVERRIDE")
        setAdListener(object : EltetorInterstitialAd.AdListener(), EltetorAd.BaseAdListener by Callbacks(events::add) {})
        events.clear()
        loadAd()
        waitUntil { events.isNotEmpty() }
        assertEquals(listOf("$unit: loaded"), events)
    }

    private fun count(request: String) = server.received.count { it == request }

    @Test
    fun unheldAdIsPersistedAndReusedByTheNextLoad() {
        initializeSdkOnce()
        load("interstitial")
        // Cache entries are keyed by the SHA-256 hex of the unit id, not by the id itself.
        val key = AdViewUtils.sha256Hex("interstitial")
        // The controller stores its ad just after it reports it loaded.
        waitUntil { synchronized(AdUnitCacheService) { AdUnitCacheService.entriesByUnit[key] != null } }
        // single() requires the unit to have exactly one cached entry.
        val holder = synchronized(AdUnitCacheService) { AdUnitCacheService.entriesByUnit.getValue(key).single() }

        // After a restart: a new journal cache on the same directory gives the ad back, held by no controller.
        waitUntil { AdUnitCacheService.diskCache[key]?.use { true } == true }
        @Suppress("UNCHECKED_CAST")
        val restored = DiskCache(AdUnitCacheService.diskCache.directory, Long.MAX_VALUE).use { cache ->
            cache[key]!!.use { ObjectInputStream(it.inputs[0]).readObject() as List<AdModelHolder> }.single()
        }
        assertEquals(holder.model, restored.model)
        // A restored holder must count as unused, otherwise the next load could not take it.
        assertTrue(AnyUnusedFilter(restored))

        // Once its controller is gone, the next load takes the ad without fetching its VAST again.
        waitUntil { System.gc(); AnyUnusedFilter(holder) }
        load("interstitial")
        // Two ad requests but only one VAST fetch shows that the second load was served the cached
        // model.
        assertEquals(2, count("POST /vast/ad"))
        assertEquals(1, count("GET /interstitial.xml"))
    }

    @Test
    fun heldAdIsNotReusedButItsMediaAreCached() {
        initializeSdkOnce()
        val held = load("rewarded")
        // The number of media requests so far; the second load must add none.
        val media = count("GET /ad.mp4")
        load("rewarded")
        assertTrue(held.isAvailable())
        // Both loads fetched the VAST, because the held ad could not be handed out a second time.
        assertEquals(2, count("GET /rewarded.xml"))
        assertEquals(media, count("GET /ad.mp4"))
    }

    @Test
    fun journalLongerThanTheReadBufferIsReadBack() {
        val dir = File(app.cacheDir, "journal-test")
        // 100 keys of 64 hex characters each, every one stored as its own value, push the journal
        // past 8192 bytes.
        val keys = (1..100).map { AdViewUtils.sha256Hex("unit$it") }
        DiskCache(dir, Long.MAX_VALUE).use { cache ->
            keys.forEach { key -> cache.edit(key)!!.apply { newOutputStream().use { it.write(key.toByteArray()) }; commit() } }
        }
        assertTrue(File(dir, DiskCache.JOURNAL_FILE).length() > 8192)
        // A fresh cache must rebuild every entry from the journal and return each key's own bytes.
        DiskCache(dir, Long.MAX_VALUE).use { cache ->
            keys.forEach { key -> assertEquals(key, cache[key]!!.use { it.inputs[0].readBytes().decodeToString() }) }
        }
    }
}
