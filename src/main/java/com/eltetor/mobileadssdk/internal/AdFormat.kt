/*
 * Formats a controller can load, with UNDEFINED when none is set.
 */
package com.eltetor.mobileadssdk.internal

/**
 * The fullscreen format an ad controller loads.
 */
enum class AdFormat {
    INTERSTITIAL,
    REWARDED,
    UNDEFINED,
}
