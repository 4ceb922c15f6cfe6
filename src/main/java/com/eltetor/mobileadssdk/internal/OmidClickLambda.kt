/*
 * Reports a click interaction on an OMID media session and returns its media events; when the
 * session has no media events, nothing is logged or reported and null is returned.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.BMALog
import com.iab.omid.library.bidstack.adsession.media.InteractionType
import com.iab.omid.library.bidstack.adsession.media.MediaEvents

internal object OmidClickLambda : (OmidMediaSession) -> MediaEvents? {

    override fun invoke(omidMediaSession: OmidMediaSession): MediaEvents? {
        return omidMediaSession.mediaEvents
            ?.apply {
                BMALog.d("BMAS:OMID", "adUserInteraction(CLICK)")
                adUserInteraction(InteractionType.CLICK)
            }
    }
}
