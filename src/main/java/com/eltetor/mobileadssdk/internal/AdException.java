package com.eltetor.mobileadssdk.internal;

public abstract class AdException
extends Exception {
    /**
     * Shorthand for an exception with no cause. Most subclasses call the two-argument form
     * instead.
     */
    public AdException(String message) {
        super(message);
    }
    
	/**
	 * A null cause is left unset, so runLogCatching can still attach the failure with initCause.
	 */
	public AdException(String message, Throwable cause) {
        super(message);
        if (cause != null) initCause(cause);
    }
}
