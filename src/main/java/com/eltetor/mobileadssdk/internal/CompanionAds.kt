package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

internal class CompanionAds(companionAdsNode: Node) {
    val companions: ArrayList<CompanionAd>

    init {
        // The "required" attribute is read but not used
        companionAdsNode.attribute("required")

        // There is one CompanionAd per Companion child, or an empty list when there are none.
        companions = ArrayList(companionAdsNode.children("Companion").map { CompanionAd(it) })
    }
}
