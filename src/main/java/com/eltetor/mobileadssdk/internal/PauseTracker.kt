/*
 * Reports a pause to an OMID media session's media events when they exist and returns them. It
 * leaves all session flags unchanged.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.BMALog
import com.iab.omid.library.bidstack.adsession.media.MediaEvents

internal object PauseTracker : (OmidMediaSession) -> MediaEvents? {
    override fun invoke(session: OmidMediaSession): MediaEvents? {
        val events = session.mediaEvents
        if (events != null) {
            BMALog.d("BMAS:OMID", "pause")
            events.pause()
        }
        return events
    }
}
