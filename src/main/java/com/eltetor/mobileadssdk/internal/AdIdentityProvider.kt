/*
 * Supplies an Int identity for the ad controller, taken from its hash code.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.AdController

internal class AdIdentityProvider(private val controller: AdController) : () -> Int {
  override fun invoke(): Int = controller.hashCode()
}
