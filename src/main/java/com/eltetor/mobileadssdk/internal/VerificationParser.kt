/*
 * Reads one Verification element at construction: its vendor attribute, and the text of the first
 * JavaScriptResource whose apiFramework is omid. It also reads its tracking events and the text of
 * its VerificationParameters. A missing part yields null, or an empty list for events.
 */
package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

internal class VerificationParser(
    adVerification: Node,
) {
    val vendor: String? = XmlNodeUtils.getAttributeValue(adVerification, "vendor")
    val javaScriptResource: String? =
        XmlNodeUtils
            .getChildrenByNameAndAttribute(adVerification, "JavaScriptResource", "apiFramework", listOf("omid"))
            .firstOrNull()
            ?.let { XmlNodeUtils.getTextContent(it) }
    val trackingEvents: List<VastTracker2> =
        XmlNodeUtils
            .getChildByName(adVerification, "TrackingEvents")
            ?.let { node -> TrackingEventsParser(node).createEvents("verificationNotExecuted", false) }
            ?: emptyList()
    val verificationParameters: String? =
        XmlNodeUtils
            .getChildByName(adVerification, "VerificationParameters")
            ?.let { XmlNodeUtils.getTextContent(it) }
}
