/*
 * Sends the OMID thirdQuartile event and sets the session's mediaFinished flag in the same step;
 * with no media events neither happens and null is returned.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.BMALog
import com.iab.omid.library.bidstack.adsession.media.MediaEvents

internal object ThirdQuartileAction : (OmidMediaSession) -> MediaEvents? {
    override fun invoke(session: OmidMediaSession): MediaEvents? {
        session.mediaEvents?.also { mediaEvents ->
            BMALog.d("BMAS:OMID", "thirdQuartile")
            session.mediaFinished = true
            mediaEvents.thirdQuartile()
        }
        return session.mediaEvents
    }
}
