package com.eltetor.mobileadssdk.internal

internal class ProcessContinuation2(private val owner2: SimidBridge) {

    /**
     * Sends through the bridge with both arguments null and returns what sendMessageAndAwait
     * yields.
     */
    suspend fun run(): Any? = owner2.sendMessageAndAwait(null, null)
}
