package com.eltetor.mobileadssdk.internal;

import android.graphics.Point;

/**
 * Every callback has an empty body, so any event passed here is silently dropped.
 */
public final class NoOpAdListener
implements AdErrorListener {

    @Override
    public final void onError(String string, Throwable throwable) {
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
    public final void onProgress(long l) {
    }

    @Override
    public final void onAdClicked(Point point, boolean bl, String string) {
    }

    @Override
    public final void onMuteChanged(boolean mute) {

    }

    @Override
    public final void onDurationChanged(long l) {
    }
}
