package com.eltetor.mobileadssdk.internal;

/**
 * Click url is null or empty
 */
public final class ClickUrlInvalidException
    extends AdException {

	/**
	 * A null url prints as "null". An empty url leaves the text ending in a colon and space.
	 */
	public ClickUrlInvalidException(String url) {
        super("Click url is null or empty: " + url, null);
    }
}
