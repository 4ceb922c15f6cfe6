/*
 * Zero-argument function that does nothing, for wherever an action is required.
 */
package com.eltetor.mobileadssdk.internal

object NoOpAction : Function0<Unit> {
    override fun invoke() = Unit
}
