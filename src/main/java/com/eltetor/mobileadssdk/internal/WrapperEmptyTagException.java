/*
 * Signals a VAST wrapper whose VASTAdTagURI is empty. Has a fixed message.
 */
package com.eltetor.mobileadssdk.internal;

public final class WrapperEmptyTagException
extends AdException {
    public WrapperEmptyTagException() {
        super("Wrapper's <VASTAdTagURI> is empty", null);
    }
}
