/*
 * Reports that the WebView user agent was unavailable and the system user agent is used instead.
 */
package com.eltetor.mobileadssdk.internal;

public final class WebViewUserAgentWarning
    extends AdException {

	public WebViewUserAgentWarning() {
        super("Unable to get webView user agent. Defaulting to the system user agent", null);
    }
}
