/*
 * Lists the SIMID messages a creative can send, each tied to its protocol type string. getValue
 * returns that string instead of the enum name, for example "SIMID:Creative:clickThru" for
 * CLICK_THRU.
 */
package com.eltetor.mobileadssdk.internal

/**
 * SIMID messages a creative sends to the player.
 */
internal enum class SimidCreativeMessage(private val type: String) : ValueProvider {
    CLICK_THRU("SIMID:Creative:clickThru"),
    EXPAND_NONLINEAR("SIMID:Creative:expandNonlinear"),
    FATAL_ERROR("SIMID:Creative:fatalError"),
    GET_MEDIA_STATE("SIMID:Creative:getMediaState"),
    LOG("SIMID:Creative:log"),
    REPORT_TRACKING("SIMID:Creative:reportTracking"),
    REQUEST_CHANGE_AD_DURATION("SIMID:Creative:requestChangeAdDuration"),
    REQUEST_CHANGE_VOLUME("SIMID:Creative:requestChangeVolume"),
    REQUEST_EXIT_FULLSCREEN("SIMID:Creative:requestExitFullscreen"),
    REQUEST_FULLSCREEN("SIMID:Creative:requestFullscreen"),
    REQUEST_NAVIGATION("SIMID:Creative:requestNavigation"),
    REQUEST_PAUSE("SIMID:Creative:requestPause"),
    REQUEST_PLAY("SIMID:Creative:requestPlay"),
    REQUEST_RESIZE("SIMID:Creative:requestResize"),
    REQUEST_SKIP("SIMID:Creative:requestSkip"),
    REQUEST_STOP("SIMID:Creative:requestStop");

    /**
     * The type string, not name(), is the value that appears in SIMID messages.
     */
    override fun getValue(): String = type
}
