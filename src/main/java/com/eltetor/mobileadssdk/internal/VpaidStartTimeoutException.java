package com.eltetor.mobileadssdk.internal;

/**
 * Thrown when VPAID startAd doesn't complete within 2 seconds
 */
public final class VpaidStartTimeoutException
extends AdException {
    
    /**
     * The 2000 ms figure exists only in this message text.
     */
    public VpaidStartTimeoutException() {
        super("VPAID startAd(cause: Throwable? = null) timed out after 2000ms", null);
    }
}
