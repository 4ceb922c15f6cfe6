/*
 * Predicate that matches holders whose reference is missing or whose get() returns null.
 */
package com.eltetor.mobileadssdk.internal

internal object AnyUnusedFilter : ((AdModelHolder) -> Boolean) by { it.reference?.get() == null }
