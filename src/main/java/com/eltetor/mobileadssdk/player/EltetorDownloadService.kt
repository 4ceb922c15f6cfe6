/*
 * A media3 DownloadService that is built with no foreground notification id and returns no
 * scheduler. Without a scheduler, the service is not restarted to resume downloads when their
 * requirements are met again. Downloads progress only while the service is running.
 */
package com.eltetor.mobileadssdk.player

import android.app.Notification
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.Scheduler
import com.eltetor.mobileadssdk.internal.VideoCacheManager

/**
 * Background-only download service for ad videos. It shares VideoCacheManager's DownloadManager,
 * so downloads added through DownloadCache land in the same cache the player reads.
 */
class EltetorDownloadService : DownloadService(FOREGROUND_NOTIFICATION_ID_NONE) {
    /**
     * The base class asks for the manager when the service is created and attaches the service to
     * it. The service itself is passed as the context.
     */
    override fun getDownloadManager(): DownloadManager = VideoCacheManager.getDownloadManager(this)

    override fun getScheduler(): Scheduler? = null

    /**
     * Never called: the service has no foreground notification id.
     */
    override fun getForegroundNotification(downloads: MutableList<Download>, notMetRequirements: Int): Notification =
        throw UnsupportedOperationException()
}
