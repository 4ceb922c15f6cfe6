/*
 * Predicate for ListenerRegistry.removeListeners that matches weak references whose listener has
 * already been cleared.
 */
package com.eltetor.mobileadssdk.internal

import java.lang.ref.WeakReference

object IsCollectedPredicate : (WeakReference<AdEventListener>) -> Boolean {
    override fun invoke(ref: WeakReference<AdEventListener>): Boolean {
        return ref.get() == null
    }
}
