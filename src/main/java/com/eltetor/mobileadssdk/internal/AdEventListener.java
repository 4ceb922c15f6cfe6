/*
 * The callback contract through which a caller receives every AdEvent.
 */
package com.eltetor.mobileadssdk.internal;

public interface AdEventListener {

    /**
     * Single callback that receives every event of the ad it is registered for.
     */
    void onAdEvent(AdEvent adEvent);
}
