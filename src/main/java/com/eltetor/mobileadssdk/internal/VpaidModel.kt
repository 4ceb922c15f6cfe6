/*
 * A serializable VPAID description; extras and vpaidAd sit outside the constructor, and vpaidAd is
 * excluded from serialization.
 */
package com.eltetor.mobileadssdk.internal

import java.io.Serializable

internal data class VpaidModel(
    val width: Int,
    val height: Int,
    val vpaidUrl: String,
) : Serializable {
    var extras: String? = null

    @Transient
    var vpaidAd: VpaidWebView? = null
}
