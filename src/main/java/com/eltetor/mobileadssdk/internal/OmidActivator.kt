/*
 * Activates OMID on the main thread by posting to its looper; the isActive check turns later calls
 * into no-ops, so activity is recorded only on first activation.
 */
package com.eltetor.mobileadssdk.internal

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.iab.omid.library.bidstack.Omid

internal object OmidActivator {
    fun activateOmidOnMainThread(context: Context) {
        // Activation is posted to the main thread
        Handler(Looper.getMainLooper()).post {
            activateOmid(context)
        }
    }

    private fun activateOmid(context: Context) {
        if (Omid.isActive()) return
        Omid.activate(context)
        Omid.updateLastActivity()
    }
}
