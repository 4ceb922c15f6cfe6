/*
 * Signals an unsupported VPAID version. The given version string is appended to the message.
 */
package com.eltetor.mobileadssdk.internal;

public final class UnsupportedVpaidVersionException
extends AdException {
	public UnsupportedVpaidVersionException(String version) {
        super("Unsupported VPAID version: " + version, null);
    }
}
