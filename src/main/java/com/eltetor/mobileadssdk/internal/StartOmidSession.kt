/*
 * Starts the holder's OMID ad session, if any, and returns it; with no session it starts nothing
 * and returns null.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.BMALog
import com.iab.omid.library.bidstack.adsession.AdSession

internal object StartOmidSession : (AdSessionHolder) -> AdSession? {
    override fun invoke(holder: AdSessionHolder): AdSession? {
        holder.adSession?.let { session ->
            BMALog.d("BMAS:OMID", "start session")
            session.start()
        }
        return holder.adSession
    }
}
