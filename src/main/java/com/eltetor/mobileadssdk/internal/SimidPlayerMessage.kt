/*
 * Lists the SIMID messages the player sends to a creative, each with its protocol string.
 */
package com.eltetor.mobileadssdk.internal

/**
 * SIMID player messages. A closed ad is reported to the creative as stopped.
 */
internal enum class SimidPlayerMessage(private val type: String) : ValueProvider {
    INIT("SIMID:Player:init"),
    START_CREATIVE("SIMID:Player:startCreative"),
    AD_SKIPPED("SIMID:Player:adSkipped"),
    AD_STOPPED("SIMID:Player:adStopped"),
    AD_CLOSED("SIMID:Player:adStopped"),
    FATAL_ERROR("SIMID:Player:fatalError"),
    RESIZE("SIMID:Player:resize");

    /**
     * The protocol string, so AD_CLOSED sends the same value as AD_STOPPED.
     */
    override fun getValue(): String = type
}
