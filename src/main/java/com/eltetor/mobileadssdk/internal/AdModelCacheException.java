/*
 * Signals that no ad model could be read from the cache. Created without a cause.
 */
package com.eltetor.mobileadssdk.internal;

public final class AdModelCacheException
	extends AdException {

	public AdModelCacheException() {
		super("Internal error. Couldn't get ad model from cache", null);
	}
}
