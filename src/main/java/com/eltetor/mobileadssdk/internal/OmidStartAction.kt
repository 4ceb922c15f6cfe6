/*
 * Sends the OMID start event with the duration converted from milliseconds to seconds, so 15000
 * becomes 15.0, and volume 0 when muted, 1 otherwise.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.BMALog
import com.iab.omid.library.bidstack.adsession.media.MediaEvents

internal class OmidStartAction(private val durationMillis: Long, private val muted: Boolean) :
    (OmidMediaSession) -> MediaEvents? {
    override fun invoke(session: OmidMediaSession): MediaEvents? {
        session.mediaEvents?.also { mediaEvents ->
            BMALog.d("BMAS:OMID", "start")
            mediaEvents.start(durationMillis.toFloat() / 1000, if (muted) 0.0f else 1.0f)
        }
        // Null when the session has no media events, in which case nothing was sent.
        return session.mediaEvents
    }
}
