/*
 * Requests the VAST XML from the loader with both arguments null.
 */
package com.eltetor.mobileadssdk.internal

internal class ResumableCall(private val loader: VastLoader) {

    suspend fun resume(): Any? = loader.requestXml(null, null)
}
