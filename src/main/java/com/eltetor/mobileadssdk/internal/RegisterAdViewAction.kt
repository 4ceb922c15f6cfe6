/*
 * Registers the container as the ad view of the holder's OMID session, returning that session, or
 * null without acting when none is held.
 */
package com.eltetor.mobileadssdk.internal

import android.view.ViewGroup
import com.eltetor.mobileadssdk.common.BMALog
import com.iab.omid.library.bidstack.adsession.AdSession

internal class RegisterAdViewAction(private val container: ViewGroup) : (AdSessionHolder) -> AdSession? {
  override fun invoke(holder: AdSessionHolder) = holder.adSession?.also {
    BMALog.d("BMAS:OMID", "registerAdView")
    it.registerAdView(container)
  }
}
