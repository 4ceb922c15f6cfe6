/*
 * Reads one XML node into url (its text content) and the type, apiFramework and variableDuration
 * attributes, all through XmlNodeUtils.
 */
package com.eltetor.mobileadssdk.internal

import android.net.Uri
import org.w3c.dom.Node

/** @noinspection ALL*/
internal class InteractiveCreativeFile(interactiveCreativeFileNode: Node) {
    var url: String?
    val apiFramework: String?
    var variableDuration: Boolean
    var type: String?

    init {
        url = XmlNodeUtils.getTextContent(interactiveCreativeFileNode)
        if (url != null) {
            Uri.parse(
                url,
            )
        }
        type = XmlNodeUtils.getAttributeValue(interactiveCreativeFileNode, "type")
        apiFramework = XmlNodeUtils.getAttributeValue(interactiveCreativeFileNode, "apiFramework")
        // Only the exact value "1" gives true; "true" or a missing attribute gives false.
        variableDuration = XmlNodeUtils.getAttributeValue(interactiveCreativeFileNode, "variableDuration") == "1"
    }
}
