package com.eltetor.mobileadssdk.internal;

public interface ModelCallback {

    /**
     * Single callback that receives the loaded model as an AdEvent.
     */
    void onModelLoaded(AdEvent adEvent);
}
