/*
 * Signals that the main ad view is null. Has a fixed message.
 */
package com.eltetor.mobileadssdk.internal;

public final class MainViewNullException
	extends AdException {

	public MainViewNullException() {
		super("Main ad view is null", null);
	}
}
