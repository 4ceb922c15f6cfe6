/*
 * Finishes the holder's OMID ad session if one exists, then drops the session and its events.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.BMALog

internal object FinishOmidSessionAction : (AdSessionHolder) -> Unit {
  override fun invoke(holder: AdSessionHolder) {
    holder.adSession?.let {
      BMALog.d("BMAS:OMID", "finish session")
      it.finish()
    }

    // Cleared even when no session was held, so later actions see null.
    holder.adSession = null
    holder.adEvents = null
  }
}
