package com.eltetor.mobileadssdk.internal;

/**
 * The ad cannot be parsed
 */
public final class AdParseException
	extends AdException {

	public AdParseException() {
		super("Ad parse error", null);
	}
}
