/*
 * Signals that an ad model lacks both SIMID and media URLs.
 */
package com.eltetor.mobileadssdk.internal;

public final class MissingSimidDataException
	extends AdException {

	/**
	 * Fixed message with no cause, used when the model lacks the SIMID or video URL.
	 */
	public MissingSimidDataException() {
		super("Internal error. AdModel doesn't contain SIMID url or media url", null);
	}
}
