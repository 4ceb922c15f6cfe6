package com.eltetor.mobileadssdk.internal;

/**
 * Thrown when VPAID couldn't be initialized
 */
public final class VpaidInitException
	extends AdException {

	/**
	 * Fixed message with no cause, used when VPAID initialisation failed.
	 */
	public VpaidInitException() {
		super("Couldn't init VPAID", null);
	}
}
