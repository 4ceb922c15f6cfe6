/*
 * Fires a VAST tracking URL at most once unless the tracker is repeatable: track marks the tracker
 * as tracked, builds the URL from the shared request params and sends a GET, and any failure is
 * logged as a warning rather than rethrown. The tracked flag is part of equality and hashing, so a
 * tracker's hash changes after its first call.
 */
package com.eltetor.mobileadssdk.internal

import android.util.Log
import com.eltetor.mobileadssdk.common.BMALog
import java.io.Serializable
import java.util.Objects

internal open class VastTracker2(
    val url: String,
    val content: String? = null,
    val repeatable: Boolean = false,
) : Serializable {
    var tracked = false
        private set

    internal suspend fun track(params: AdRequestParams) {
        if (tracked && !repeatable) return
        // Set before the request, so a failed request still counts as tracked.
        tracked = true

        runCatching {
            // The trackers of one batch share params and run in parallel, so the template is set
            // and the URL built under its lock.
            val uri = synchronized(params) {
                params.urlTemplate = url
                TrackingUrlBuilder(params).build()
            }

            // A null URI from the builder sends nothing.
            uri?.also {
                HttpRequestHelper.requestForText(
                    it,
                    HttpMethod.GET,
                    null
                )
            }
        }.onFailure {
            val exception = EventTriggerException(content, it)
            BMALog.log(Log.WARN, "BMAS", exception.message, it)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other == null || javaClass != other.javaClass) return false
        val tracker = other as VastTracker2
        return content == tracker.content && repeatable == tracker.repeatable && url == tracker.url && tracked == tracker.tracked
    }

    override fun hashCode(): Int {
        return Objects.hash(content, repeatable, url, tracked)
    }
}

internal typealias VastTrackingEvent = VastTracker2
