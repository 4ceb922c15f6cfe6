package com.eltetor.mobileadssdk.internal;

/**
 * Error when download request is null
 */
public final class DownloadRequestNullException
    extends AdException {

	/**
	 * Fixed message with no cause, used when no download request exists.
	 */
	public DownloadRequestNullException() {
        super("Cannot download video, downloadRequest is null", null);
    }
}
