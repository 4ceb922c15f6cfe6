/*
 * Fixed-message AdException reporting that VPAID could not start, with no cause.
 */
package com.eltetor.mobileadssdk.internal;

public final class VpaidStartException extends AdException {
    public VpaidStartException() {
        super("Couldn't start VPAID", null);
    }
}
