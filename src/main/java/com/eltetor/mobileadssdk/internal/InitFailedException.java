/*
 * Signals failed initialization. The caller's reason is appended after the fixed "Initialization
 * failed: " prefix.
 */
package com.eltetor.mobileadssdk.internal;

/**
 * Thrown when initialization fails
 */
public final class InitFailedException
extends AdException {
	public InitFailedException(String reason) {
        super("Initialization failed: " + reason, null);
    }
}
