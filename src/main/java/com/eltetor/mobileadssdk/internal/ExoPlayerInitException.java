/*
 * Signals that ExoPlayer couldn't be initialized. Has a fixed message, with no cause.
 */
package com.eltetor.mobileadssdk.internal;

public final class ExoPlayerInitException
    extends AdException {

	public ExoPlayerInitException() {
		super("Couldn't initialize ExoPlayer", null);
	}
}
