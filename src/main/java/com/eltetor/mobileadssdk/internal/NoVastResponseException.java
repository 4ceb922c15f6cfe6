package com.eltetor.mobileadssdk.internal;

/**
 * The VAST XML response is missing
 */
public final class NoVastResponseException
	extends AdException {

    /**
     * Fixed message, used when wrappers yielded no VAST response.
     */
    public NoVastResponseException() {
        super("No VAST response after one or more Wrappers", null);
    }
}
