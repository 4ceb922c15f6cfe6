/*
 * Declares the playback callbacks shared by the error and VPAID listeners: start, completion,
 * pause, progress, click, mute and duration changes.
 */
package com.eltetor.mobileadssdk.internal;

import android.graphics.Point;

public interface AdPlaybackListener {

    void onStart();
    
    void onPlaybackCompleted();
    
    void onPlaybackPaused();
    
    void onProgress(long progress);
    
    void onAdClicked(Point point, boolean playerHandles, String url);
    
    void onMuteChanged(boolean isMuted);
    
    void onDurationChanged(long duration);
}
