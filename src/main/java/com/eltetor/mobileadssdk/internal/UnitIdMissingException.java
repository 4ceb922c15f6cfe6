/*
 * Signals that the unitId extra couldn't be read. Has a fixed message.
 */
package com.eltetor.mobileadssdk.internal;

public final class UnitIdMissingException
	extends AdException {

	public UnitIdMissingException() {
		super("Internal error. Couldn't get unitId extra", null);
	}
}
