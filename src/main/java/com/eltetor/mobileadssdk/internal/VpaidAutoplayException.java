/*
 * Signals that a VPAID ad reported AdStarted before startAd was invoked. The message says the ad
 * is killed.
 */
package com.eltetor.mobileadssdk.internal;

public final class VpaidAutoplayException
extends AdException {
    
    public VpaidAutoplayException() {
        super("VPAID started autoplaying in the background, killing the ad (received AdStarted event before invoking startAd(cause: Throwable? = null))", null);
    }
}
