package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

internal class ExtensionNode(extensionNode: Node) {
    init {
        // The type attribute is read, but its value is not kept.
        XmlNodeUtils.getAttributeValue(extensionNode, "type")
    }

    /**
     * Both are null when the node has no child of that name.
     */
    val adVerifications = XmlNodeUtils.getChildByName(extensionNode, "AdVerifications")?.let { VerificationListParser(it) }
    val interactiveCreativeFile = XmlNodeUtils.getChildByName(extensionNode, "InteractiveCreativeFile")?.let { InteractiveCreativeFile(it) }
}
