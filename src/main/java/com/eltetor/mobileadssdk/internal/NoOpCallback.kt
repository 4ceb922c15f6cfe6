/*
 * Zero-argument callback whose invocation does nothing and returns Unit.
 */
package com.eltetor.mobileadssdk.internal

object NoOpCallback : Function0<Unit> {
    override fun invoke() = Unit
}
