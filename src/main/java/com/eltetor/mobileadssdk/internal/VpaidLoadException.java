/*
 * Signals that VPAID couldn't be loaded. Has a fixed message.
 */
package com.eltetor.mobileadssdk.internal;

public final class VpaidLoadException
	extends AdException {

	public VpaidLoadException() {
		super("Couldn't load VPAID", null);
	}
}
