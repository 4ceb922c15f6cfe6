/*
 * Signals that the ad model lacks a media URL and/or an interactive ad URL.
 */
package com.eltetor.mobileadssdk.internal;

public final class MissingMediaUrlException
	extends AdException {

	public MissingMediaUrlException() {
		super("Internal error. AdModel doesn't contain media url or/and interactive ad url", null);
	}
}
