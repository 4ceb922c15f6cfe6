package com.eltetor.mobileadssdk.internal;

public abstract class AdException
extends Exception {
    /**
     * Shorthand for an exception with no cause. Most subclasses call the two-argument form
     * instead.
     */
    public AdException(String string) {
        super(string);
    }
    
	/**
	 * A null cause is left unset, so runLogCatching can still attach the failure with initCause.
	 */
	public AdException(String string, Throwable cause) {
        super(string);
        if (cause != null) initCause(cause);
    }
}
