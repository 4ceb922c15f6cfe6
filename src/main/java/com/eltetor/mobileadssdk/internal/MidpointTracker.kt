/*
 * Reports the midpoint video event to an OMID media session and sets the session's mediaPaused
 * flag. Returns the media events, or null when the session has none.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.BMALog
import com.iab.omid.library.bidstack.adsession.media.MediaEvents

internal object MidpointTracker : (OmidMediaSession) -> MediaEvents? {
    override fun invoke(session: OmidMediaSession): MediaEvents? {
        val events = session.mediaEvents
        if (events != null) {
            BMALog.d("BMAS:OMID", "midpoint")
            session.mediaPaused = true
            events.midpoint()
        }
        return events
    }
}
