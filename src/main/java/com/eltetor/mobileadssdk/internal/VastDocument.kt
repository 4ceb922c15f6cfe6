package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

/**
 * Represents a VAST document containing ad(s) received from the ad server.
 *
 * @param vastDoc A Node containing the information necessary for the document.
 */
internal class VastDocument(vastDoc: Node) {

    init {
        vastDoc.getAttributeValue("version")
    }

    /** The VAST document's ads. */
    val ads: List<VastAd> = vastDoc.getChildrenByName("Ad")
        .map { VastAd(it) }

    /** The VAST document's error tracking URIs. */
    val errors: List<VastTracker2> = vastDoc.getChildrenByName("Error")
        .mapNotNull { it.getTextValue() }
        .map { VastTracker2(it, "error", true) }
}
