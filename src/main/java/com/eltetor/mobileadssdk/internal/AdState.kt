/*
 * Lifecycle steps of a controller, from uninitialized through loading to showing.
 */
package com.eltetor.mobileadssdk.internal

/**
 * Lifecycle of one ad controller.
 */
internal enum class AdState {
    NOT_INITIALIZED,
    IDLE,
    LOADING,
    LOADED,
    SHOWING,
}
