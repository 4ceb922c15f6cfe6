package com.eltetor.mobileadssdk.internal;

/**
 * Thrown when a linear <Ad> is not found in the VAST XML
 */
public final class LinearAdNotFoundException
    extends AdException {

	/**
	 * Fixed message with no cause, used when no linear ad is found.
	 */
	public LinearAdNotFoundException() {
        super("Linear ad not found", null);
    }
}
