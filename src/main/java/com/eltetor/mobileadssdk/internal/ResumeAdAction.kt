/*
 * Calls resumeAd() in the VPAID web view through a javascript: URL.
 */
package com.eltetor.mobileadssdk.internal

internal class ResumeAdAction(private val vpaidWebView: VpaidWebView) {
    operator fun invoke() {
        vpaidWebView.loadScript("resumeAd();")
    }
}
