package com.eltetor.mobileadssdk.internal;

/**
 * The <Ad> tag is not found in the VAST response
 */
public final class VastNoAdTagException
    extends AdException {

	/**
	 * Fixed message with no cause, used when the response held no Ad element.
	 */
	public VastNoAdTagException() {
        super("VAST XML doesn't contain any <Ad> tags", null);
    }
}
