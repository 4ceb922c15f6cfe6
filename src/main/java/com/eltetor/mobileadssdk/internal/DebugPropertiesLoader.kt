/*
 * Reads two debug system properties and lowers the SDK log level when either is set. Each read
 * goes through runLogCatching with a DebugLogFlagReadException cause at WARN level. A null result
 * becomes an empty string, which is treated as unset.
 */
package com.eltetor.mobileadssdk.internal

import android.util.Log
import com.eltetor.mobileadssdk.SdkCore
import com.eltetor.mobileadssdk.common.BMALog

internal object DebugPropertiesLoader : (SdkCore) -> Unit {
    override fun invoke(sdk: SdkCore) {
        // This runs once, because debugPropertiesLoaded is set at the end and later calls skip the property
        // reads.
        if (!SdkCore.debugPropertiesLoaded) {
            // Set log level per System property
            val provider = SharedInstance.instance

            val shouldLogDebug =
                provider.runLogCatching(
                    cause = DebugLogFlagReadException(),
                    logLevel = Log.WARN,
                    block = ReadSystemPropertyLambda("debug.bmas"),
                ) ?: ""

            // Only the exact string "1" turns on debug logging, so values like "true" or an empty
            // string leave the level as it was.
            if (shouldLogDebug == "1") {
                BMALog.d("BMAS", "Sys Prop should log debug: true")
                BMALog.minLogLevel = Log.DEBUG
                BMALog.log(Log.INFO, "BMAS", "Setting log level to ${BMALog.minLogLevel}", null)
            } else {
                BMALog.d("BMAS", "Sys Prop should log debug: false")
            }

            val shouldLogVerbose =
                provider.runLogCatching(
                    cause = DebugLogFlagReadException(),
                    logLevel = Log.WARN,
                    block = ReadSystemPropertyLambda("debug.bmas.verbose"),
                ) ?: ""

            // This check runs after the debug check, so when both properties are "1" the final
            // level is VERBOSE rather than DEBUG.
            if (shouldLogVerbose == "1") {
                BMALog.d("BMAS", "Sys Prop should log verbose: true")
                BMALog.minLogLevel = Log.VERBOSE
                BMALog.log(Log.INFO, "BMAS", "Setting log level to ${BMALog.minLogLevel}", null)
            } else {
                BMALog.d("BMAS", "Sys Prop should log verbose: false")
            }
            SdkCore.debugPropertiesLoaded = true
        }
    }
}
