/*
 * Function object that records OMID activity and, when the session has media events, logs and
 * sends a resume event. It returns those media events, or null.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.BMALog
import com.iab.omid.library.bidstack.Omid
import com.iab.omid.library.bidstack.adsession.media.MediaEvents

internal object OmidResumeLambda : (OmidMediaSession) -> MediaEvents? {

    override fun invoke(session: OmidMediaSession): MediaEvents? {
        Omid.updateLastActivity()
        return session.mediaEvents?.apply {
            BMALog.d("BMAS:OMID", "resume")
            resume()
        }
    }
}
