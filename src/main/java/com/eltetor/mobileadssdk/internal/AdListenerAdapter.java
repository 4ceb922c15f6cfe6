/*
 * Implements every VpaidAdListener and playback callback as an empty method, so a subclass such as
 * AdLoadListener reacts only to the events it overrides and every other event is dropped. Most
 * methods are final. Only the load, stop, media-end and error callbacks stay open.
 */
package com.eltetor.mobileadssdk.internal;

import android.graphics.Point;

/**
 * No-op base implementation of the ad lifecycle callbacks
 */
public abstract class AdListenerAdapter
implements VpaidAdListener {

	/**
	 * Final, so no subclass can observe impressions. The event is discarded here.
	 */
	@Override
	public final void onImpression() {
	}
	
	@Override
	public final void onStart() {
	}
	
	@Override
	public final void onPlaybackCompleted() {
	}
	
	@Override
	public final void onPlaybackPaused() {
	}
	
	@Override
	public final void onComplete() {
	}
	
	@Override
	public final void onSkip() {
	}
	
	@Override
	public final void onDismiss() {
	}
	
	/**
	 * Only onMediaEnded, onAdStopped, onAdError and onLoaded can be overridden. Every other
	 * callback is final and ignored.
	 */
	@Override
	public void onMediaEnded() {
	}

	@Override
	public void onAdStopped() {

	}

	@Override
	public void onAdError(String message, Throwable e) {

	}

	@Override
	public void onLoaded() {

	}
	
	/**
	 * Quartile, progress, click, mute and duration events also end here. They are final, so
	 * subclasses cannot intercept them.
	 */
	@Override
	public final void onFirstQuartile() {
	}
	
	@Override
	public final void onMidpoint() {
	}
	
	@Override
	public final void onThirdQuartile() {
	}
	
	@Override
	public final void onProgress(long progress) {
	}
	
	@Override
	public final void onAdClicked(Point point, boolean isSkip, String clickThroughUrl) {
	}
	
	@Override
	public final void onMuteChanged(boolean isMuted) {
	}
	
	@Override
	public final void onDurationChanged(long progress) {
	}
}
