/*
 * Holds the OMID session for a fullscreen VAST ad. Its setup runs once, at construction, through
 * runLogCatching, which logs under tag BMAS:OMID at warning level.
 */
package com.eltetor.mobileadssdk.internal

import android.util.Log
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import com.iab.omid.library.bidstack.adsession.media.MediaEvents

internal class OmidMediaSession(activity: FullscreenAdActivity, vastAdModel: VastAdModel) :
    AdSessionHolder() {

    var mediaEvents: MediaEvents? = null

    /**
     * All three playback flags start false.
     */
    var mediaStarted: Boolean = false

    var mediaPaused: Boolean = false

    var mediaFinished: Boolean = false

    init {
        runLogCatching(tag = "BMAS:OMID", logLevel = Log.WARN, block = OmidSessionSetup(activity, vastAdModel))
    }
}
