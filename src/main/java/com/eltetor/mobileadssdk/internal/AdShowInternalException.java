package com.eltetor.mobileadssdk.internal;

/**
 * Fallback error for an internal failure while showing an ad
 */
public final class AdShowInternalException
    extends AdException {

	/**
	 * Generic show failure with no cause and no detail in its message.
	 */
	public AdShowInternalException() {
		super("Ad show failed (Internal Error)", null);
	}
}
