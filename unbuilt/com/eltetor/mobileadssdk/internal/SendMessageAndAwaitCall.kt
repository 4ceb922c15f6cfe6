/*
 * Wraps one SimidBridge call so that callers can run it as a suspend step.
 */
package com.eltetor.mobileadssdk.internal

internal class SendMessageAndAwaitCall(private val bridge: SimidBridge) {

    /**
     * Sends through the bridge with both arguments null and returns what sendMessageAndAwait
     * yields.
     */
    suspend fun run(): Any? = bridge.sendMessageAndAwait(null, null)
}
