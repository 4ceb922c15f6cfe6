package com.eltetor.mobileadssdk.internal;

import android.graphics.Point;

/**
 * Playback callbacks. NoOpAdListener ignores all of them, and AdListenerAdapter ignores most.
 */
public interface AdPlaybackListener {

    void onStart();
    
    void onPause();
    
    void onResume();
    
    void onProgress(long progress);
    
    void onAdClicked(Point point, boolean isSkip, String str);
    
    void onMuteChanged(boolean isMuted);
    
    void onSeek(long progress);
}
