/*
 * Signals that a VAST time value couldn't be parsed. Has a fixed message.
 */
package com.eltetor.mobileadssdk.internal;

public final class VastTimeParseException
extends AdException {
    public VastTimeParseException() {
        super("VAST time parse error", null);
    }
}
