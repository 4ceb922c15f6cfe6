/*
 * Reads the parts shared by VAST ad bodies from an ad node: impression and error tracking URLs,
 * the viewable impression, creatives, extensions and ad verifications. Each part looks only at
 * direct children of the given node. Missing optional parts become null, or an empty list for
 * creatives.
 */
package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

internal abstract class VastAdBase(node: Node) {
    val impressions: ArrayList<VastTrackingEvent>
    val viewableImpression: ViewableImpression?
    val errors: ArrayList<VastTrackingEvent>
    val creatives: List<Creative>
    val extensions: VastExtensions?
    val verifications: VerificationListParser?

    init {
        val systemNode = node.getChildByName("AdSystem")
        if (systemNode != null) {
            systemNode.getAttributeValue("version")
            systemNode.getTextContent()
        }
        // Impression elements with no child node or value are skipped; each URL is trimmed and
        // tagged "impression".
        val impressionTrackers =
            node.getChildrenByName("Impression").mapNotNull { impressionNode ->
                impressionNode.getTextValue()
                    ?.let { VastTrackingEvent(url = it, content = "impression") }
            }
        impressions = ArrayList(impressionTrackers)

        val viewableNode = node.getChildByName("ViewableImpression")
        viewableImpression = if (viewableNode != null) ViewableImpression(viewableNode) else null

        // Error URLs are built with repeatable = true, while impressions leave that parameter at
        // its default.
        errors =
            ArrayList(
                node.getChildrenByName("Error").mapNotNull { errorNode ->
                    errorNode.getTextValue()
                        ?.let { VastTrackingEvent(it, content = "error", repeatable = true) }
                },
            )

        val creativesNode = node.getChildByName("Creatives")
        // Only Creative elements directly under Creatives are parsed, in document order; a missing
        // Creatives element gives an empty list, not null.
        creatives =
            if (creativesNode != null) {
                creativesNode.getChildrenByName("Creative")
                    .map { Creative(it) }
            } else {
                emptyList()
            }

        val extensionsNode = node.getChildByName("Extensions")
        extensions = if (extensionsNode != null) VastExtensions(extensionsNode) else null

        val verificationsNode = node.getChildByName("AdVerifications")
        verifications =
            if (verificationsNode != null) VerificationListParser(verificationsNode) else null
    }
}
