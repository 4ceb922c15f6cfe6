package com.eltetor.mobileadssdk.internal;

/**
 * Thrown when VAST doesn't load within 10 seconds
 */
public final class VastTimeoutException
    extends AdException {

    /**
     * The 10000 ms value exists only in the message text.
     */
    public VastTimeoutException() {
        super("VAST loading timed out after 10000ms", null);
    }
}
