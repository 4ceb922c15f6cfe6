package com.eltetor.mobileadssdk.internal

internal class MatchesIdPredicate(private val id: Int) : (AdModelHolder) -> Boolean {
    override fun invoke(holder: AdModelHolder): Boolean {
        // True when the holder's model index equals the given id.
        return holder.model.index == id
    }
}
