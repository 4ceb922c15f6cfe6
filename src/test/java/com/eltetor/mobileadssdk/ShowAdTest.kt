/*
 * End-to-end show tests on Robolectric. Each test loads a fullscreen ad from a local server seeded
 * with tracking fixtures, shows it, and waits for its video. It then drives taps, recreations and
 * the close button, checking both the listener callbacks and the tracking requests the server
 * received. loadFullscreenAd and showWhenLoaded are public top-level functions, so other test
 * classes can call them. The cases are an interstitial's countdown, clicks and close; a rewarded
 * ad that closes only at its end and rewards once; a wrapper that supplies an end card and an
 * icon; and a show with nothing loaded.
 */
package com.eltetor.mobileadssdk

import adserver.AdServer
import android.content.Intent
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import com.eltetor.mobileadssdk.example.Callbacks
import com.eltetor.mobileadssdk.example.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Loads [unit] as an app would, recording each callback in [events] as "unit: event". */
@Suppress("DELEGATED_MEMBER_HIDES_SUPERTYPE_OVERRIDE")
fun loadFullscreenAd(unit: String, events: MutableList<String>, rewarded: Boolean = false): EltetorAd =
    if (rewarded) {
        // The rewarded listener also records the reward callback, on top of the base callbacks.
        EltetorRewardedAd(unit, app).apply {
            setAdListener(object : EltetorRewardedAd.AdListener(), EltetorAd.BaseAdListener by Callbacks(events::add) {
                override fun onUserRewarded(adUnitId: String) { events += "$adUnitId: rewarded" }
            })
        }
    } else {
        EltetorInterstitialAd(unit, app).apply {
            setAdListener(object : EltetorInterstitialAd.AdListener(), EltetorAd.BaseAdListener by Callbacks(events::add) {})
        }
    }.apply { loadAd() }

/** Shows [ad] once it has loaded and returns the screen the SDK started, once its video plays. */
fun showWhenLoaded(ad: EltetorAd, unit: String, events: List<String>): FullscreenAdActivity {
    waitUntil { "$unit: loaded" in events }
    // Counts the screens first, so the wait below sees the screen that showAd starts rather than
    // an earlier one.
    val started = Host.activities.size
    ad.showAd()
    waitUntil { Host.activities.size > started && "$unit: video started" in events }
    // The newest screen must be the fullscreen ad activity, otherwise the cast throws.
    return Host.activities.last().get() as FullscreenAdActivity
}

@RunWith(RobolectricTestRunner::class)
class ShowAdTest {

    private val events = ArrayList<String>()
    /** The ads shown, held as an app holds them: the SDK holds its ads only weakly. */
    private val ads = ArrayList<EltetorAd>()
    private lateinit var server: AdServer

    @Before
    fun setUp() {
        // Each test gets a new server with the tracking fixtures and calls initializeSdk again.
        server = startAdServer(sampleDataWith("src/test/resources/tracking"))
        initializeSdk()
    }

    private fun show(unit: String, rewarded: Boolean = false) =
        showWhenLoaded(loadFullscreenAd(unit, events, rewarded).also { ads += it }, unit, events)

    /**
     * Sends a down and an up 50 ms apart at one point, straight to the view, so they act as a
     * single tap.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun interstitialPlaysOpensItsLandingPageOnClickAndClosesAfterItsCountdown() {
        val activity = show("interstitial")
        assertEquals(
            listOf("loaded", "opened", "impression", "video started").map { "interstitial: $it" },
            events,
        )

        // The close button counts down to the skip offset; a tap before it does nothing.
        val close = activity.closeAndCountdownView
        assertEquals("1", close.countdownView.text.toString())
        close.performClick()
        // The early click neither enables the button nor finishes the screen.
        assertFalse(close.closeEnabled || activity.isFinishing)

        // A tap on the video opens the landing page; a second tap while it is open does not.
        val video = activity.findViewById<View>(1)!!
        tap(video, 120f, 80f)
        val landing = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, landing.action)
        assertEquals("${server.url}/landing", landing.dataString)
        tap(video, 120f, 80f)
        // No second landing intent is started while the first landing page is open.
        assertNull(shadowOf(app).nextStartedActivity)
        waitUntil { "interstitial: clicked" in events && server.trackingRequests().any { "/track/click" in it } }
        // The click is tracked only once, with the tap point 120,80 URL-encoded into pos.
        assertEquals(listOf("GET /track/click?pos=120%2C80"), server.trackingRequests().filter { "click" in it })
        assertEquals(1, events.count { it == "interstitial: clicked" })

        waitUntil { "interstitial: video completed" in events }
        // The end card shows once the video has ended; back from the landing page, it takes a click.
        val endCard = activity.companionView!!
        assertEquals(View.VISIBLE, endCard.visibility)
        Host.activities.last().pause().resume()
        tap(endCard.getChildAt(0), 10f, 10f)
        assertEquals("${server.url}/landing", shadowOf(app).nextStartedActivity.dataString)
        // Two clicked callbacks by now: the video tap and the end-card tap, with the end-card tap
        // tracked as companionClick.
        waitUntil { events.count { it == "interstitial: clicked" } == 2 && "GET /track/companionClick" in server.trackingRequests() }
        // So does the AdChoices icon, which opens its own page and is no ad click.
        Host.activities.last().pause().resume()
        tap((activity.findViewById<View>(2) as ViewGroup).getChildAt(0), 10f, 10f)
        assertEquals("${server.url}/about-this-ad", shadowOf(app).nextStartedActivity.dataString)
        // The icon tap is tracked as iconClick and adds no clicked callback.
        waitUntil { "GET /track/iconClick" in server.trackingRequests() }
        // By this point the video has ended, so the close button works and finishes the screen.
        close.performClick()
        waitUntil { "interstitial: closed" in events }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rewardedEnablesCloseOnlyAtTheEndAndRewardsTheUserOnceThroughRotations() {
        val shown = show("rewarded", rewarded = true)
        // Past the skip offset of 1 s, a rewarded ad still counts down to its end.
        waitUntil { shown.playHeadPosition >= 1500 }
        assertFalse(shown.closeAndCountdownView.closeEnabled)

        // A rotation recreates the screen: the video pauses and plays on, without a second open,
        // impression or start; after the end, a rotation shows the end card again, without
        // playing the end or rewarding a second time.
        var activity = Host.activities.last().recreate().get() as FullscreenAdActivity
        waitUntil { activity.closeAndCountdownView.closeEnabled }
        // The second recreation comes after the end of the video, so it must show the end card
        // without another reward.
        activity = Host.activities.last().recreate().get() as FullscreenAdActivity
        waitUntil { activity.closeAndCountdownView.closeEnabled }
        assertEquals(View.VISIBLE, activity.companionView!!.visibility)
        activity.closeAndCountdownView.performClick()
        waitUntil { "rewarded: closed" in events && server.trackingRequests().any { "/track/close" in it } }
        // Exactly one of each callback, in this order, across both recreations.
        assertEquals(
            listOf("loaded", "opened", "impression", "video started", "video completed", "rewarded", "closed")
                .map { "rewarded: $it" },
            events,
        )
        // Only one pause and one resume were tracked: the first recreation paused and resumed the
        // video, while the second, after the end, tracked neither.
        assertEquals(
            listOf("GET /track/pause", "GET /track/resume"),
            server.trackingRequests().filter { it.matches(Regex("GET /track/(pause|resume)")) },
        )
    }

    @Test
    fun aWrapperGivesTheEndCardAndIconOfAnAdWithoutThem() {
        val activity = show("companion-wrapper")
        // The icon container sits at the top right, placed from the icon the wrapper supplies.
        assertEquals(Gravity.RIGHT or Gravity.TOP, (activity.findViewById<View>(2)!!.layoutParams as FrameLayout.LayoutParams).gravity)
        waitUntil { "companion-wrapper: video completed" in events }
        assertEquals(View.VISIBLE, activity.companionView!!.visibility)
    }

    @Test
    fun showingWithNothingLoadedFails() {
        // The ad is also kept in ads, so it is not collected before its callback arrives.
        ads += EltetorInterstitialAd("interstitial", app).apply {
            setAdListener(object : EltetorInterstitialAd.AdListener(), EltetorAd.BaseAdListener by Callbacks(events::add) {})
            // showAd is called with no loadAd before it.
            showAd()
        }
        waitUntil { events.isNotEmpty() }
        assertTrue(events.single(), events.single().startsWith("interstitial: show failed: "))
        // A failed show starts no activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
