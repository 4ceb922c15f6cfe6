package com.eltetor.mobileadssdk.internal;

/**
 * Thrown when an ad is used before it has been loaded
 */
public final class AdNotLoadedException
	extends AdException {

	/**
	 * No cause is attached, and the message is always the same.
	 */
	public AdNotLoadedException() {
		super("Ad must be loaded first", null);
	}
}
