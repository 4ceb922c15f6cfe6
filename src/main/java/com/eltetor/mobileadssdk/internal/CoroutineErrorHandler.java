/*
 * Coroutine exception handler that passes each uncaught exception's message to an ImageUrlView's
 * errorListener, so failures in coroutines run with this context reach that view as an error
 * string.
 */
package com.eltetor.mobileadssdk.internal;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class CoroutineErrorHandler
    extends AbstractCoroutineContextElement
    implements CoroutineExceptionHandler {

    public final ImageUrlView callback;
    
    public CoroutineErrorHandler(CoroutineExceptionHandler.Key key, ImageUrlView imageUrlView) {
        super(key);
        this.callback = imageUrlView;
    }
    
    public final void handleException(CoroutineContext context, Throwable exception) {
        // Only the message is forwarded, and it may be null. The throwable itself isn't passed on.
        this.callback.errorListener.invoke(exception.getMessage());
    }
}
