package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

/**
 * Holds the Extension children of the given node.
 *
 * @param extensionParentNode The XML node for extensions.
 */
internal class VastExtensions(extensionParentNode: Node) {

    /**
     * Empty list, not null, when the node has no Extension children.
     */
    val extensions: List<ExtensionNode> =
        extensionParentNode.getChildrenByName("Extension").map { ExtensionNode(it) }
}
