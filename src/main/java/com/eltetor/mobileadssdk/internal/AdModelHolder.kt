/*
 * Serializable record of a VAST model and a timestamp; the weak reference is transient, so it
 * comes back null after deserialization.
 */
package com.eltetor.mobileadssdk.internal

import java.io.Serializable
import java.lang.ref.WeakReference

internal class AdModelHolder(
    @Transient val reference: WeakReference<Any>?,
    val timestamp: Long,
    val model: VastAdModel
) : Serializable
