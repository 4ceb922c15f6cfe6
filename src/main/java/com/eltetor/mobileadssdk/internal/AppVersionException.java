package com.eltetor.mobileadssdk.internal;

/**
 * Thrown when the SDK failed to determine the host app version
 */
public final class AppVersionException
    extends AdException {

	/**
	 * Fixed message with no cause, used when the host app version lookup failed.
	 */
	public AppVersionException() {
        super("Couldn't get app version", null);
    }
}
