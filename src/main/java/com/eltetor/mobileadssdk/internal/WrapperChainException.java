/*
 * Rewrites a wrapper-chain failure's message with the redirect count and ad tag index. The cause
 * must be non-null, and it isn't attached.
 */
package com.eltetor.mobileadssdk.internal;

public final class WrapperChainException
extends AdException {
    public WrapperChainException(int wrapperRedirectsCount, int adTagIndex, Throwable cause) {
        super(cause.getMessage() + " [Wrapper redirects count: " + wrapperRedirectsCount + "; Ad tag index: " + adTagIndex + ']');
    }
}
