/*
 * Fixed-message AdException reporting a failed read of the debug log flag, with no cause.
 */
package com.eltetor.mobileadssdk.internal;

public final class DebugLogFlagReadException extends AdException {
    public DebugLogFlagReadException() {
        super("Failed to read debug log flag", null);
    }
}
