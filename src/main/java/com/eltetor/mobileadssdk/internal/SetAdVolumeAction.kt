/*
 * Sends the volume to the creative. For example, 0.5f produces the script "setAdVolume(0.5);".
 */
package com.eltetor.mobileadssdk.internal

internal class SetAdVolumeAction(
    private val vpaidWebView: VpaidWebView,
    private val volume: Float,
) {
    operator fun invoke() {
        vpaidWebView.loadScript("setAdVolume($volume);")
    }
}
