/*
 * Gives WebViews a fixed 10×10 ARGB_8888 bitmap as the default video poster and copies JavaScript
 * console output into the SDK log. Only ERROR messages go to BMALog.e and only WARNING messages go
 * to BMALog.w; other levels are not logged. The method returns whatever the base WebChromeClient
 * returns.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Bitmap
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import com.eltetor.mobileadssdk.common.BMALog

internal class LoggingChromeClient : WebChromeClient() {
    override fun getDefaultVideoPoster(): Bitmap {
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        consoleMessage?.apply {
            // Messages that mention the default video poster URL are not logged, so the
            // placeholder poster does not fill the log.
            if (!message().contains("android-webview-video-poster:default_video_poster")) {
                if (messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    BMALog.e(
                        "BMAS:WEB_VIEW",
                        "JS ${messageLevel()} ${message()}; LineNumber: ${lineNumber()}; SourceID: ${sourceId()}",
                    )
                } else if (messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
                    BMALog.w(
                        "BMAS:WEB_VIEW",
                        "JS ${messageLevel()} ${message()}; LineNumber: ${lineNumber()}; SourceID: ${sourceId()}",
                    )
                }
            }
        }

        return super.onConsoleMessage(consoleMessage)
    }
}
