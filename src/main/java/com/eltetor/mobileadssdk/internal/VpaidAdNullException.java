/*
 * Signals an ad model with no media URL and a null VPAID ad.
 */
package com.eltetor.mobileadssdk.internal;

public final class VpaidAdNullException
	extends AdException {

	public VpaidAdNullException() {
		super("Internal error. AdModel doesn't contain media url and vpaid ad is null", null);
	}
}
