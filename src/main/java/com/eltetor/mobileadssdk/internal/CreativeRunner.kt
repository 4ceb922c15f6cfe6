/*
 * Extension that starts a SIMID ad view's creative by delegating to startCreative.
 */
package com.eltetor.mobileadssdk.internal

internal suspend fun SimidAdView.runCreative() = startCreative()
