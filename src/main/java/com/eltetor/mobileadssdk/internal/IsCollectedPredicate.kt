package com.eltetor.mobileadssdk.internal

import java.lang.ref.WeakReference

/**
 * True for references whose callback has already been garbage-collected.
 */
object IsCollectedPredicate : (WeakReference<ModelCallback>) -> Boolean {
    override fun invoke(ref: WeakReference<ModelCallback>): Boolean {
        return ref.get() == null
    }
}
