/*
 * Signals a no-fill ad response. The message names response code 204.
 */
package com.eltetor.mobileadssdk.internal;

public final class NoFillException
	extends AdException {

	public NoFillException() {
		super("No Fill. Response code: 204", null);
	}
}
