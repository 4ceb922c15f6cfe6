package com.eltetor.mobileadssdk.internal;

/**
 * Fallback error for an internal failure while loading an ad
 */
public final class AdLoadInternalException
	extends AdException {

	/**
	 * Generic load failure with no cause and no detail in its message.
	 */
	public AdLoadInternalException() {
		super("Ad load failed (Internal Error)", null);
	}
}
