/*
 * Adds one error callback, taking a message and a cause, to the playback callbacks.
 */
package com.eltetor.mobileadssdk.internal;

public interface AdErrorListener
extends AdPlaybackListener {

    void onError(String errorMessage, Throwable cause);
}
