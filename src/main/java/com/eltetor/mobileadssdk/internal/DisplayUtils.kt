/*
 * Converts dp to pixels by multiplying by the app context's display density and truncating, so 10
 * dp at density 2.75 gives 27 px. SdkCore.appContext must be set first.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.SdkCore

internal fun Int.dpToPx(): IntBox {
    return IntBox((this * DisplayUtils.density()).toInt())
}

@JvmName("dpToPxOf")
internal fun dpToPx(dp: Int): IntBox = dp.dpToPx()

object DisplayUtils {

    fun density(): Float {
        return SdkCore.appContext!!.resources?.displayMetrics?.density ?: 1.0f
    }
}
