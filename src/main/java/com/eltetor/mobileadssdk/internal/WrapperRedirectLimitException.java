/*
 * Signals that the wrapper chain reached the redirect limit stated in the message without any
 * InLine response.
 */
package com.eltetor.mobileadssdk.internal;

public final class WrapperRedirectLimitException
extends AdException {
    public WrapperRedirectLimitException() {
        super("Wrapper limit reached of 10 redirects. Too many Wrapper responses have been received with no InLine response", null);
    }
}
