/*
 * Reports a skip through the session's media events and returns them, or returns null when the
 * session has none.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.BMALog
import com.iab.omid.library.bidstack.adsession.media.MediaEvents

internal object OmidSkipAction : (OmidMediaSession) -> MediaEvents? {
    override fun invoke(session: OmidMediaSession): MediaEvents? =
        session.mediaEvents?.also {
            BMALog.d("BMAS:OMID", "skipped")
            it.skipped()
        }
}
