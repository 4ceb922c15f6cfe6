package com.eltetor.mobileadssdk.internal

internal class ResumableCall(private val owner2: VastLoader) {

    /**
     * Calls requestXml with both arguments null and returns its result.
     */
    suspend fun resume(): Any? = owner2.requestXml(null, null)
}
