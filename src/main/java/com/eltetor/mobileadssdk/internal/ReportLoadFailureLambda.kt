/*
 * Reports a page-load timeout to every listener on the VPAID web view, passing the
 * PageLoadTimeoutException message and no cause.
 */
package com.eltetor.mobileadssdk.internal

internal class ReportLoadFailureLambda(private val host: VpaidWebView) : () -> Unit {
    override fun invoke() {
        host.listeners.forEach { listener ->
            listener.onAdError(PageLoadTimeoutException().message, null)
        }
    }
}
