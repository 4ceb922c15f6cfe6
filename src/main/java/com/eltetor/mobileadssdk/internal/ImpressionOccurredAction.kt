/*
 * Reports an OMID impression through the holder's AdEvents and returns them, or does nothing and
 * returns null when the holder has none.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.BMALog
import com.iab.omid.library.bidstack.adsession.AdEvents

internal object ImpressionOccurredAction : (AdSessionHolder) -> AdEvents? {
    override fun invoke(holder: AdSessionHolder) =
        holder.adEvents?.also {
            BMALog.d("BMAS:OMID", "impressionOccurred")
            it.impressionOccurred()
        }
}
