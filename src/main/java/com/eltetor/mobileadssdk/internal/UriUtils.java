/*
 * Reduces a URI to its scheme and host, dropping port, path, query and fragment. On a syntax error
 * it returns the input unchanged.
 */
package com.eltetor.mobileadssdk.internal;

import java.net.URI;
import java.net.URISyntaxException;

public abstract class UriUtils {
	public static final URI toOrigin(URI uri) {
		try {
			return new URI(uri.getScheme(), uri.getHost(), null, null);
		} catch (URISyntaxException e) {
			return uri;
		}
	}
}
