/*
 * Maps player media events to the SIMID media message strings that describe the video.
 */
package com.eltetor.mobileadssdk.internal

/**
 * SIMID media messages the player sends about the video.
 */
internal enum class SimidEventType(private val type: String) : ValueProvider {
    START("SIMID:Media:play"),
    PLAY("SIMID:Media:playing"),
    PAUSE("SIMID:Media:ended"),
    RESUME("SIMID:Media:pause"),
    DURATION_CHANGE("SIMID:Media:durationchange"),
    TIME_UPDATE("SIMID:Media:timeupdate"),
    MUTE("SIMID:Media:volumechange");

    /**
     * Returns the message string, not the enum name.
     */
    override fun getValue(): String = type
}
