/*
 * Names the three SIMID protocol messages exchanged in both directions, and exposes each one's
 * wire string through getValue so callers can send it or match it.
 */
package com.eltetor.mobileadssdk.internal

/**
 * SIMID protocol messages, sent both ways.
 */
internal enum class SimidProtocolMessage(private val type: String) : ValueProvider {
    CREATE_SESSION("createSession"),
    RESOLVE("resolve"),
    REJECT("reject");

    override fun getValue(): String = type
}
