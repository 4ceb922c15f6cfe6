/*
 * Signals that system properties couldn't be read. Has a fixed message.
 */
package com.eltetor.mobileadssdk.internal;

public final class SystemPropertiesException
extends AdException {

    public SystemPropertiesException() {
        super("Couldn't read system properties", null);
    }
}
