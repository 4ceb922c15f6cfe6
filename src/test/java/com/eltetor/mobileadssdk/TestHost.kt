/*
 * Test helpers that run the local ad server on a temporary copy of the sample data, set
 * serverOverride to its URL and initialize the SDK with the example's API key. The server must be
 * started before initializing, so that the init request reaches it.
 */
package com.eltetor.mobileadssdk

import adserver.AdServer
import android.app.Application
import com.eltetor.mobileadssdk.common.serverOverride
import com.eltetor.mobileadssdk.example.Host
import java.io.File
import kotlin.io.path.createTempDirectory
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment

val API_KEY = com.eltetor.mobileadssdk.example.ExampleActivity.API_KEY

val app: Application get() = RuntimeEnvironment.getApplication()

/** Starts the ad server stand-in on its sample data and points the SDK at it. */
fun startAdServer(data: File = File("stubs/adserver/data")): AdServer =
    AdServer(API_KEY, data).start().also { serverOverride = it.url }

/** A temporary copy of the sample data, plus the files of the folder [extra], deleted at exit. */
fun sampleDataWith(extra: String? = null): File = createTempDirectory("ads").toFile().also { dir ->
    File("stubs/adserver/data").copyRecursively(dir)
    // Overwrite is off, so a file of [extra] at a path the sample data already has makes the copy
    // throw instead of replacing that file.
    extra?.let { File(it).copyRecursively(dir) }
    Runtime.getRuntime().addShutdownHook(Thread { dir.deleteRecursively() })
}

fun waitUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) = Host.waitUntil(timeoutMs, condition)

/** Initializes the SDK against the stand-in and waits for success. */
fun initializeSdk() {
    val statuses = ArrayList<EltetorMobileAds.InitializationStatus>()
    EltetorMobileAds.initialize(app, API_KEY, "1.0.0", "tests") { status, _ -> statuses += status }
    waitUntil { statuses.size == 2 }
    assertEquals(EltetorMobileAds.InitializationStatus.INITIALIZED_SUCCESS, statuses[1])
}

/** Initializes the SDK unless an earlier test of the class already did (the SDK's state is shared). */
fun initializeSdkOnce() {
    // If reading SdkCore.config throws, runCatching gives null, and null or false both lead to
    // initializeSdk.
    if (runCatching { SdkCore.config.initSuccess }.getOrNull() != true) initializeSdk()
}
