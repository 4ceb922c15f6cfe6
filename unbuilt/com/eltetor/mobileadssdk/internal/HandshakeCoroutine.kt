/*
 * Sends SimidPlayerMessage.handshake through the bridge's requestWithTimeout with a null second
 * argument.
 */
package com.eltetor.mobileadssdk.internal

class HandshakeCoroutine(
    private val host: SimidBridge,
) {
    suspend fun run() {
        host.requestWithTimeout(SimidPlayerMessage.handshake, null)
    }
}
