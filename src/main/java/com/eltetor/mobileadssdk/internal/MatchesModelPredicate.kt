/*
 * Predicate matching holders whose model equals the given one.
 */
package com.eltetor.mobileadssdk.internal

internal class MatchesModelPredicate(private val model: AdModel) :
    ((AdModelHolder) -> Boolean) by { it.model == model }
