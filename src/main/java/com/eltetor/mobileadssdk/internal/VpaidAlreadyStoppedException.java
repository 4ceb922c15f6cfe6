/*
 * Signals an attempt to show a VPAID ad that has already stopped.
 */
package com.eltetor.mobileadssdk.internal;

public final class VpaidAlreadyStoppedException
extends AdException {
    public VpaidAlreadyStoppedException() {
        super("Cannot show already stopped VPAID", null);
    }
}
