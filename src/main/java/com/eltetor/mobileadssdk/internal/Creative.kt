/*
 * Reads one Creative XML node, keeping its UniversalAdId text and parsing any Linear and
 * CompanionAds children; each stays null when its child is absent.
 */
package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

internal class Creative(node: Node) {

    init {
        // These attributes are read but not kept
        node.attribute("id")
        node.attribute("adId")
        node.attribute("sequence")?.toInt()
        node.attribute("apiFramework")
    }

    val universalAdId: String? = node.child("UniversalAdId")?.textValue()

    val linear: VastLinear? = node.child("Linear")?.let {
        VastLinear(it)
    }

    val companionAds: CompanionAds? = node.child("CompanionAds")?.let {
        CompanionAds(it)
    }
}
