/*
 * Signals a failed video download. The given path is appended to the message.
 */
package com.eltetor.mobileadssdk.internal;

public final class VideoDownloadException
    extends AdException {

	public VideoDownloadException(String path) {
        super("Couldn't download video " + path, null);
    }
}
