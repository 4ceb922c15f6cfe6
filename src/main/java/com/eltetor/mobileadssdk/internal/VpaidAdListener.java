/*
 * Adds VPAID lifecycle events to the playback callbacks: load, impression, quartiles, media end,
 * stop, skip, dismiss, completion and errors.
 */
package com.eltetor.mobileadssdk.internal;

public interface VpaidAdListener
	extends AdPlaybackListener {

	void onAdStopped();
	
	void onLoaded();
	
	void onImpression();
	
	void onComplete();
	
	void onSkip();
	
	void onDismiss();
	
	void onFirstQuartile();
	
	void onMidpoint();
	
	void onThirdQuartile();
	
	void onMediaEnded();
	
	void onAdError(String message, Throwable e);
}
