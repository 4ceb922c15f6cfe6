package com.eltetor.mobileadssdk.internal;

/**
 * Thrown when the page hasn't finished loading within 10 seconds
 */
public final class PageLoadTimeoutException
    extends AdException {

    /**
     * The 10000 ms value is only message text. No timer lives here.
     */
    public PageLoadTimeoutException() {
        super("Page loading timed out after: 10000ms", null);
    }
}
