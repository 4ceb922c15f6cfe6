/*
 * Signals an attempt to show a VPAID ad that has already started.
 */
package com.eltetor.mobileadssdk.internal;

public final class VpaidAlreadyStartedException
extends AdException {
    public VpaidAlreadyStartedException() {
        super("Cannot show already started VPAID", null);
    }
}
