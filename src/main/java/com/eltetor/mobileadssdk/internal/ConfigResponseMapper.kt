/*
 * Turns a config response body into ConfigResponse through a stateless (String) -> ConfigResponse
 * function object.
 */
package com.eltetor.mobileadssdk.internal

internal object ConfigResponseMapper : (String) -> ConfigResponse {
    /**
     * Passes the raw JSON string to ConfigResponse unchanged.
     */
    override fun invoke(jsonString: String): ConfigResponse {
        return ConfigResponse(jsonString)
    }
}
