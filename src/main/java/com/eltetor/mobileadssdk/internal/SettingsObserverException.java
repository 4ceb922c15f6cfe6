package com.eltetor.mobileadssdk.internal;

/**
 * Failure of the SettingsContentObserver onChange handling
 */
public final class SettingsObserverException
extends AdException {
	/**
	 * The message is fixed. The underlying observer failure is not attached as the cause.
	 */
	public SettingsObserverException() {
        super("SettingsContentObserver onChange failed", null);
    }
}
