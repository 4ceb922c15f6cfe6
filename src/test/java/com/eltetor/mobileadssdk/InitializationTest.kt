package com.eltetor.mobileadssdk

import com.eltetor.mobileadssdk.EltetorMobileAds.InitializationStatus
import com.eltetor.mobileadssdk.EltetorMobileAds.InitializationStatus.INITIALIZED_FAILURE
import com.eltetor.mobileadssdk.EltetorMobileAds.InitializationStatus.INITIALIZED_SUCCESS
import com.eltetor.mobileadssdk.EltetorMobileAds.InitializationStatus.INITIALIZING
import com.eltetor.mobileadssdk.common.serverOverride
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitializationTest {

    private val statuses = ArrayList<Pair<InitializationStatus, String?>>()

    private val listener = object : EltetorMobileAds.OnCompletionListener {
        override fun onComplete(initializationStatus: InitializationStatus, errorMessage: String?) {
            statuses += initializationStatus to errorMessage
        }
    }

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
        assertTrue(SdkInitializer2.config.initSuccess)
        val body = JSONObject(server.bodies.getValue("/mediation-adapter/init"))
        assertEquals("1.2.3", body.getString("adapter_version"))
        assertEquals("unity", body.getString("adapter_name"))
    }

    @Test
    fun initializeReportsTheServersRefusal() {
        startAdServer()
        initialize("11111111-2222-3333-4444-555555555555")
        assertEquals(INITIALIZED_FAILURE, statuses[1].first)
        assertTrue(statuses[1].second!!, statuses[1].second!!.contains("Response code: 401"))
        assertTrue(!SdkInitializer2.config.initSuccess)
    }

    @Test
    fun initializeReportsAnUnreachableServer() {
        serverOverride = "http://127.0.0.1:9"
        initialize(API_KEY)
        assertEquals(INITIALIZED_FAILURE, statuses[1].first)
        assertTrue(statuses[1].second!!, statuses[1].second!!.startsWith("Initialization failed: "))
    }
}
