/*
 * Tests SDK initialization against a local server. The listener must report INITIALIZING before
 * initialize returns, and then exactly one final status. On success, the init body carries the
 * adapter name and version. A 401 reply, a reply with can_continue false, and an unreachable host
 * each end in INITIALIZED_FAILURE, with a message that names the cause.
 */
package com.eltetor.mobileadssdk

import com.eltetor.mobileadssdk.EltetorMobileAds.InitializationStatus
import com.eltetor.mobileadssdk.EltetorMobileAds.InitializationStatus.INITIALIZED_FAILURE
import com.eltetor.mobileadssdk.EltetorMobileAds.InitializationStatus.INITIALIZED_SUCCESS
import com.eltetor.mobileadssdk.EltetorMobileAds.InitializationStatus.INITIALIZING
import com.eltetor.mobileadssdk.common.serverOverride
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitializationTest {

    /**
     * Every status the listener receives, in order, paired with its error message.
     */
    private val statuses = ArrayList<Pair<InitializationStatus, String?>>()

    private val listener = object : EltetorMobileAds.OnCompletionListener {
        override fun onComplete(initializationStatus: InitializationStatus, errorMessage: String?) {
            statuses += initializationStatus to errorMessage
        }
    }

    /**
     * INITIALIZING must already be recorded when initialize returns, and the final status arrives
     * later as the second entry.
     */
    private fun initialize(apiKey: String) {
        EltetorMobileAds.initialize(app, apiKey, "1.2.3", "unity", listener)
        assertEquals(INITIALIZING, statuses.single().first)
        waitUntil { statuses.size == 2 }
    }

    @Test
    fun initializeReportsSuccessAndSendsTheAdapterInfo() {
        val server = startAdServer()
        initialize(API_KEY)
        assertEquals(INITIALIZED_SUCCESS, statuses[1].first)
        assertTrue(SdkCore.config.initSuccess)
        // bodies maps each path to the request body the server received on it.
        val body = JSONObject(server.bodies.getValue("/mediation-adapter/init"))
        assertEquals("1.2.3", body.getString("adapter_version"))
        assertEquals("unity", body.getString("adapter_name"))
    }

    @Test
    fun initializeReportsTheServersRefusalAndAReplyThatCannotContinue() {
        startAdServer()
        // This key draws a 401 reply. The reply code must appear in the message, and initSuccess
        // must stay false.
        initialize("11111111-2222-3333-4444-555555555555")
        assertEquals(INITIALIZED_FAILURE, statuses[1].first)
        assertTrue(statuses[1].second!!, statuses[1].second!!.contains("Response code: 401"))
        assertTrue(!SdkCore.config.initSuccess)

        // A bare server on a loopback port picked by the system, answering every path with 200 and
        // can_continue false.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") {
            val reply = """{"can_continue":false}""".toByteArray()
            it.sendResponseHeaders(200, reply.size.toLong())
            it.responseBody.use { body -> body.write(reply) }
        }
        server.start()
        // serverOverride points the SDK at this server for the next initialize call.
        serverOverride = "http://127.0.0.1:${server.address.port}"
        // Clears the first run's statuses, so the single() check inside initialize holds again.
        statuses.clear()
        initialize(API_KEY)
        // Stopped with no delay once the final status has arrived.
        server.stop(0)
        assertEquals(INITIALIZED_FAILURE, statuses[1].first)
        assertTrue(statuses[1].second!!, statuses[1].second!!.endsWith("CanContinue: false"))
    }

    @Test
    fun initializeReportsAnUnreachableServer() {
        // Nothing is served at this address, so the request itself fails, and the message carries
        // the generic initialization prefix.
        serverOverride = "http://127.0.0.1:9"
        initialize(API_KEY)
        assertEquals(INITIALIZED_FAILURE, statuses[1].first)
        assertTrue(statuses[1].second!!, statuses[1].second!!.startsWith("Initialization failed: "))
    }
}
