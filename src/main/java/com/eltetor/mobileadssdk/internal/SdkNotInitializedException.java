/*
 * Signals use of the SDK before initialization. The fixed message tells the caller to initialize
 * first.
 */
package com.eltetor.mobileadssdk.internal;

public final class SdkNotInitializedException
extends AdException {
    
	public SdkNotInitializedException() {
        super("Eltetor Mobile Ads SDK is not initialized. Call EltetorMobileAds.initialize(cause: " +
                "Throwable? = null)", null);
    }
}
