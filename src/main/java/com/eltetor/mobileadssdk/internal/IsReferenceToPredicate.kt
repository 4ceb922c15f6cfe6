/*
 * Predicate matching weak references that point to exactly the target listener by identity (===),
 * so an equal but distinct object does not match.
 */
package com.eltetor.mobileadssdk.internal

import java.lang.ref.WeakReference

class IsReferenceToPredicate(private val target: AdEventListener) : (WeakReference<AdEventListener>) -> Boolean {
    override fun invoke(ref: WeakReference<AdEventListener>): Boolean {
        return ref.get() === target
    }
}
