package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.BMALog
import com.iab.omid.library.bidstack.adsession.AdEvents
import com.iab.omid.library.bidstack.adsession.media.Position
import com.iab.omid.library.bidstack.adsession.media.VastProperties

/**
 * Triggers the OMID loaded event on the session's [AdEvents] and returns them,
 * or null if the session has none.
 *
 * @param skipOffset The optional skip offset in seconds.
 */
internal class OmidLoadedCallback(
    private val skipOffset: Float?
) : (AdSessionHolder) -> AdEvents? {

    override fun invoke(holder: AdSessionHolder): AdEvents? {
        // A non-null skip offset makes the media skippable. Both variants are autoplay and
        // standalone.
        val vastProperties: VastProperties = skipOffset?.let {
            VastProperties.createVastPropertiesForSkippableMedia(it, true, Position.STANDALONE)
        } ?: VastProperties.createVastPropertiesForNonSkippableMedia(true, Position.STANDALONE)
        // The properties are built before this check, but no loaded event is fired when the
        // session has no AdEvents.
        val adEvents = holder.adEvents ?: return null
        BMALog.d("BMAS:OMID", "loaded")
        adEvents.loaded(vastProperties)
        return adEvents
    }
}
