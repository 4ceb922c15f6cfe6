/*
 * Signals that the VAST URL is null. Has a fixed message, with no cause.
 */
package com.eltetor.mobileadssdk.internal;

public final class VastUrlMissingException
extends AdException {
    public VastUrlMissingException() {
        super("VAST URL is null", null);
    }
}
