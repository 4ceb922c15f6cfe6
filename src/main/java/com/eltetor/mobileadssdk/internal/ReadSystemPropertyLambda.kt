/*
 * Runs /system/bin/getprop for the given property name with stderr merged into stdout. It reads
 * the first output line, destroys the process and returns that line, so an error message from
 * getprop would be returned as the value.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.BMALog
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.text.Charsets

class ReadSystemPropertyLambda(private val propertyName: String) : (SharedInstance) -> String {
    override fun invoke(instance: SharedInstance): String {
        BMALog.d("BMAS", "Reading debug log flag")
        val process = ProcessBuilder()
            .command("/system/bin/getprop", propertyName)
            .redirectErrorStream(true)
            .start()
        val reader = BufferedReader(InputStreamReader(process.inputStream, Charsets.UTF_8))
        val result = reader.readLine()
        process.destroy()
        return result
    }
}
