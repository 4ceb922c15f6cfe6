package com.eltetor.mobileadssdk.internal;

/**
 * Thrown when SSL couldn't be initialized
 */
public final class SslInitException
    extends AdException {

    /**
     * The message is fixed. The SSL failure itself is not attached as the cause.
     */
    public SslInitException() {
        super("Couldn't init SSL", null);
    }
}
