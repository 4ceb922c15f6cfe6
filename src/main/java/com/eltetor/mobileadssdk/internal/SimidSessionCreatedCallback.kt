/*
 * Implements the no-argument function type by delegating to a lambda that captures the view it
 * updates.
 */
package com.eltetor.mobileadssdk.internal

/**
 * Invoking it only sets creativeState to SESSION_CREATED.
 */
internal class SimidSessionCreatedCallback(private val view: SimidAdView) : (() -> Unit) by {
    view.creativeState = CreativeState.SESSION_CREATED
}
