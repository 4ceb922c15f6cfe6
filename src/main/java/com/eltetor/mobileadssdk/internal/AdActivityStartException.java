/*
 * Fixed-message AdException reporting that the ad activity could not start, with no cause.
 */
package com.eltetor.mobileadssdk.internal;

public final class AdActivityStartException extends AdException {
    public AdActivityStartException() {
        super("Couldn't start Ad Activity", null);
    }
}
