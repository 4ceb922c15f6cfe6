package com.eltetor.mobileadssdk.internal;

import android.graphics.Point;

/**
 * Request parameters. Bits set in the mask replace the matching arguments with null.
 */
public final class AdRequestParams {

	public final String adId;
	public final String mediaUrl;
	public final Long timestamp;
	public final String userAgent;
	public final Boolean muted;
	public final Boolean autoplay;
	public final Boolean skippable;
	public final Integer width;
	public final Integer height;
	public final AdSettings settings;
	public final TextSource identifierProvider;
	public final Point size;
	public String errorMessage;

	public AdRequestParams(String adId, String mediaUrl, Long timestamp, String userAgent, Boolean muted, Boolean autoplay, Boolean skippable, Integer width, Integer height, AdSettings settings, TextSource identifierProvider, Point size, int mask) {
		// Example: mask 3 nulls adId and mediaUrl. Mask 0 keeps every argument as passed.
		if ((mask & 1) != 0) {
			adId = null;
		}

		if ((mask & 2) != 0) {
			mediaUrl = null;
		}

		if ((mask & 4) != 0) {
			timestamp = null;
		}

		if ((mask & 8) != 0) {
			userAgent = null;
		}

		if ((mask & 16) != 0) {
			muted = null;
		}

		if ((mask & 32) != 0) {
			autoplay = null;
		}

		if ((mask & 64) != 0) {
			skippable = null;
		}

		if ((mask & 128) != 0) {
			width = null;
		}

		if ((mask & 256) != 0) {
			height = null;
		}

		if ((mask & 512) != 0) {
			settings = null;
		}

		// identifierProvider has no mask bit and is always stored as passed.
		if ((mask & 2048) != 0) {
			size = null;
		}

		this.adId = adId;
		this.mediaUrl = mediaUrl;
		this.timestamp = timestamp;
		this.userAgent = userAgent;
		this.muted = muted;
		this.autoplay = autoplay;
		this.skippable = skippable;
		this.width = width;
		this.height = height;
		this.settings = settings;
		this.identifierProvider = identifierProvider;
		this.size = size;
		// errorMessage always starts null and is the only field that is not final.
		this.errorMessage = null;
	}
}
