/*
 * Reports successful initialization, with a null message, to an optional listener.
 */
package com.eltetor.mobileadssdk

internal class CompletionNotifier(private val listener: EltetorMobileAds.OnCompletionListener?) {
    fun notifySuccess() {
        listener?.onComplete(EltetorMobileAds.InitializationStatus.INITIALIZED_SUCCESS, null)
    }
}
