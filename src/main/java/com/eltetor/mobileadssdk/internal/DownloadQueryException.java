/*
 * Signals that querying downloads failed. Has a fixed message and no cause.
 */
package com.eltetor.mobileadssdk.internal;

public final class DownloadQueryException extends AdException {

    public DownloadQueryException() {
        super("Failed to query downloads", null);
    }
}
