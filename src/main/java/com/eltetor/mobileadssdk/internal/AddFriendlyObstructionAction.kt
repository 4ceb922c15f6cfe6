/*
 * Adds a view as a friendly obstruction to the holder's OMID ad session, with its purpose and
 * description.
 */
package com.eltetor.mobileadssdk.internal

import android.view.View
import com.eltetor.mobileadssdk.common.BMALog
import com.iab.omid.library.bidstack.adsession.AdSession
import com.iab.omid.library.bidstack.adsession.FriendlyObstructionPurpose

internal class AddFriendlyObstructionAction(
  private val view: View,
  private val purpose: FriendlyObstructionPurpose,
  private val description: String
) : (AdSessionHolder) -> AdSession? {
  /**
   * Returns the session it acted on, or null and does nothing when the holder has no session.
   */
  override fun invoke(holder: AdSessionHolder) = holder.adSession?.also {
    BMALog.d("BMAS:OMID", "addFriendlyObstruction")
    it.addFriendlyObstruction(view, purpose, description)
  }
}
