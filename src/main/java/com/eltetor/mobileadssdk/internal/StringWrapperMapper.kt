package com.eltetor.mobileadssdk.internal

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

object StringWrapperMapper : Lambda<ConfigResponse>(1), Function1<String, ConfigResponse> {
    /**
     * Passes the raw JSON string to ConfigResponse unchanged.
     */
    override fun invoke(jsonString: String): ConfigResponse {
        return ConfigResponse(jsonString)
    }
}
