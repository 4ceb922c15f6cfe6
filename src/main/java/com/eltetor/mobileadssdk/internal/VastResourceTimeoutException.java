/*
 * AdException for a VAST resource load that timed out; the 10000ms in its message is fixed text.
 */
package com.eltetor.mobileadssdk.internal;

public final class VastResourceTimeoutException extends AdException {
    public VastResourceTimeoutException() {
        super("Vast resource loading timed out after 10000ms", null);
    }
}
