package com.eltetor.mobileadssdk.internal

/**
 * Which screen bounds ScreenUtils returns; REAL is the full screen, system bars included.
 */
internal enum class DisplayMode { REAL }
