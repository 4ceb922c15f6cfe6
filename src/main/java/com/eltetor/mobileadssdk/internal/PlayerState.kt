/*
 * Steps of the VPAID player, from loading to stopped.
 */
package com.eltetor.mobileadssdk.internal

/**
 * States of the VPAID player, in the order VpaidWebView moves through them.
 */
internal enum class PlayerState {
    LOADING,
    LOADED,
    SHOWING,
    STARTED,
    STOPPED,
}
