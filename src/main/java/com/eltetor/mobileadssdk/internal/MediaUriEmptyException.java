package com.eltetor.mobileadssdk.internal;

/**
 * Thrown to show an error message when the media file URI is an empty string
 */
public final class MediaUriEmptyException
extends AdException {
	/**
	 * Fixed message with no cause, used when the media URI is empty.
	 */
	public MediaUriEmptyException() {
        super("Media file URI is empty", null);
    }
}
