package com.eltetor.mobileadssdk.internal;

/**
 * Thrown when no <MediaFiles> tag can be found in the VAST XML
 */
public final class MediaFilesNotFoundException
    extends AdException {

	/**
	 * Fixed message with no cause, used when no MediaFiles element exists.
	 */
	public MediaFilesNotFoundException() {
        super("Media files not found", null);
    }
}
