/*
 * Passes each string it receives, unchanged, to the view's errorListener.
 */
package com.eltetor.mobileadssdk.internal

import kotlin.Unit

internal class StringCallbackAdapter(
    private val callbacks: VastResourceView
) : (String) -> Unit {
    override fun invoke(input: String) {
        callbacks.errorListener(input)
    }
}
