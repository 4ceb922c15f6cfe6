/*
 * Implements AdErrorListener with empty, final methods. It can fill any place that needs a
 * listener when no reaction is wanted, and errors and playback events are all discarded.
 */
package com.eltetor.mobileadssdk.internal;

import android.graphics.Point;

public final class NoOpAdListener
implements AdErrorListener {

    /**
     * Errors are swallowed here, and nothing is logged.
     */
    @Override
    public final void onError(String errorMessage, Throwable throwable) {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onPlaybackCompleted() {
    }

    @Override
    public final void onPlaybackPaused() {
    }

    @Override
    public final void onProgress(long progress) {
    }

    @Override
    public final void onAdClicked(Point point, boolean isSkip, String clickThroughUrl) {
    }

    @Override
    public final void onMuteChanged(boolean mute) {

    }

    @Override
    public final void onDurationChanged(long duration) {
    }
}
