/*
 * Signals that media files couldn't be downloaded. Has a fixed message.
 */
package com.eltetor.mobileadssdk.internal;

public final class MediaDownloadException
	extends AdException {

	public MediaDownloadException() {
		super("Cannot download media files", null);
	}
}
