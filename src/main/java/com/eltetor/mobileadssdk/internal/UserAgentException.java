/*
 * Signals that the system user agent couldn't be obtained. Has a fixed message.
 */
package com.eltetor.mobileadssdk.internal;

public final class UserAgentException
	extends AdException {

	public UserAgentException() {
		super("Unable to get system user agent", null);
	}
}
