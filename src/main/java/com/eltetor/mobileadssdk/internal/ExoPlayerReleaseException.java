/*
 * Fixed-message AdException reporting that ExoPlayer could not be released, with no cause.
 */
package com.eltetor.mobileadssdk.internal;

public final class ExoPlayerReleaseException extends AdException {
    public ExoPlayerReleaseException() {
        super("Couldn't release ExoPlayer", null);
    }
}
