/*
 * Reports a resource timeout message to the view's error listener.
 */
package com.eltetor.mobileadssdk.internal

internal class ErrorForwarder(private val holder: VastResourceView) : () -> Unit {
  override fun invoke() = holder.errorListener(VastResourceTimeoutException().message)
}
