/*
 * Wraps a Kotlin function as an OnCompletionListener, passing each status and message straight
 * through.
 */
package com.eltetor.mobileadssdk

internal class InitCallbackAdapter(
    private val callback: (status: EltetorMobileAds.InitializationStatus, message: String?) -> Unit
) : EltetorMobileAds.OnCompletionListener {
    override fun onComplete(initializationStatus: EltetorMobileAds.InitializationStatus, message: String?) {
        callback.invoke(initializationStatus, message)
    }
}
