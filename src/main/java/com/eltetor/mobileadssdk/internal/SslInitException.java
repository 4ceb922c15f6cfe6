package com.eltetor.mobileadssdk.internal;

/**
 * Thrown when SSL couldn't be initialized
 */
public final class SslInitException
    extends AdException {

    /**
     * The message is fixed. runLogCatching attaches the SSL failure as the cause.
     */
    public SslInitException() {
        super("Couldn't init SSL", null);
    }
}
