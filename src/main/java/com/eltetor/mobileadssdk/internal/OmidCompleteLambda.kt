/*
 * Logs and then signals playback completion on an OMID session's media events, returning them, or
 * returns null with no effect when the session has none.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.BMALog
import com.iab.omid.library.bidstack.adsession.media.MediaEvents

internal object OmidCompleteLambda : (OmidMediaSession) -> MediaEvents? {

    override fun invoke(omidMediaSession: OmidMediaSession): MediaEvents? {
        return omidMediaSession.mediaEvents
            ?.apply {
                BMALog.d("BMAS:OMID", "complete")
                complete()
            }
    }
}
