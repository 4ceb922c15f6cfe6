/*
 * Signals an unparsable video URL. The URL is appended to the message.
 */
package com.eltetor.mobileadssdk.internal;

public final class VideoUrlParseException
    extends AdException {

	public VideoUrlParseException(String url) {
        super("Couldn't parse video url: " + url, null);
    }
}
