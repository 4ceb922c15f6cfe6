/*
 * Forwards a possibly null message to the warning log under the tag BMAS.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.common.BMALog

internal object LogWarningLambda : (String?) -> Unit {

    override fun invoke(msg: String?) {
        BMALog.w("BMAS", msg)
    }
}
