/*
 * Sends an OMID volumeChange with volume 0 when muted and 1 otherwise, then returns the session's
 * media events; with none, nothing is sent and null is returned.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.BMALog
import com.iab.omid.library.bidstack.adsession.media.MediaEvents

internal class VolumeChangeAction(private val muted: Boolean) : (OmidMediaSession) -> MediaEvents? {

    override fun invoke(session: OmidMediaSession): MediaEvents? {
        session.mediaEvents?.also { mediaEvents ->
            BMALog.d("BMAS:OMID", "volumeChange isMuted: $muted")
            val volume = if (muted) 0.0f else 1.0f
            mediaEvents.volumeChange(volume)
        }
        return session.mediaEvents
    }
}
