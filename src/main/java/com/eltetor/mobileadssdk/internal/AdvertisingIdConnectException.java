/*
 * Signals a failed connection to the Advertising ID provider. Created without a cause.
 */
package com.eltetor.mobileadssdk.internal;

public final class AdvertisingIdConnectException
	extends AdException {

	public AdvertisingIdConnectException() {
		super("Failed to connect to Advertising ID provider", null);
	}
}
