/*
 * Catches exceptions that coroutines leave unhandled and turns each one into a load failure on the
 * given AdController.
 */
package com.eltetor.mobileadssdk.internal;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

import com.eltetor.mobileadssdk.AdController;

/**
 * Reports every uncaught coroutine failure through the AdController as a load failure, whatever
 * its origin.
 */
public final class LoadFailureExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final AdController reporter;

    /**
     * The key must be CoroutineExceptionHandler's key, or coroutines won't find this handler.
     */
    public LoadFailureExceptionHandler(CoroutineExceptionHandler.Key key, AdController adController) {
        super(key);
        this.reporter = adController;
    }

    public final void handleException(CoroutineContext coroutineContext, Throwable throwable) {
        // No message is passed, so the throwable is the only detail. The coroutine context is not
        // read.
        this.reporter.reportLoadFailure(null, 6, throwable);
    }
}
