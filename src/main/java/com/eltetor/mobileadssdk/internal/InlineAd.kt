/*
 * Reads an InLine VAST ad node and keeps only the AdServingId text. AdTitle and Expires are read,
 * but their values are dropped.
 */
package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

internal class InlineAd(inLineNode: Node) : VastAdBase(inLineNode) {
    val adServingId: String?

    init {
        AdTitle@ run {
            val nodeAdTitle: Node = inLineNode.getChildByName("AdTitle") ?: return@run
            nodeAdTitle.getTextValue()
        }
        adServingId = AdServingId@ run {
            // A missing AdServingId element leaves the field null.
            val nodeAdServingId = inLineNode.getChildByName("AdServingId") ?: return@run null
            nodeAdServingId.getTextValue()
        }
        Expires@ run {
            val nodeExpires = inLineNode.getChildByName("Expires") ?: return@run
            val expires = nodeExpires.getTextValue() ?: return@run
            // Expires text that is not an integer makes toInt throw while the object is built.
            expires.toInt()
        }
    }
}
