/*
 * The kinds of AdEvent, covering loading, display, clicks, rewards and video progress.
 */
package com.eltetor.mobileadssdk.internal

/**
 * The events an ad controller forwards to its listener.
 */
enum class AdEventType {
    AD_LOADED,
    AD_LOAD_FAILED,
    AD_OPENED,
    AD_CLOSED,
    AD_CLICKED,
    AD_IMPRESSION,
    AD_SHOW_FAILED,
    USER_REWARDED,
    AD_VIDEO_STARTED,
    AD_VIDEO_COMPLETED,
}
