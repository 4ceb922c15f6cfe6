package com.eltetor.mobileadssdk.internal;

/**
 * Thrown when the adIdentifier extra is missing
 */
public final class AdIdentifierMissingException
    extends AdException {

	/**
	 * The message labels this an internal error, not a caller mistake.
	 */
	public AdIdentifierMissingException() {
        super("Internal error. Couldn't get adIdentifier extra", null);
    }
}
