/*
 * Reports the first-quartile video event to an OMID media session and marks the session's media as
 * started. Returns the session's media events, or null when there are none.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.BMALog
import com.iab.omid.library.bidstack.adsession.media.MediaEvents

internal object FirstQuartileTracker : (OmidMediaSession) -> MediaEvents? {
    override fun invoke(session: OmidMediaSession): MediaEvents? {
        val events = session.mediaEvents
        if (events != null) {
            BMALog.d("BMAS:OMID", "firstQuartile")
            session.mediaStarted = true
            events.firstQuartile()
        }
        return events
    }
}
