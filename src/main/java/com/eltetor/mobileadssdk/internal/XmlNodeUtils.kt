package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

// Some basic utility tools to operate with Java's XML DOM API

internal fun Node.getChildByName(nodeName: String): Node? {
    // Searches direct children only, never deeper descendants.
    return getChildrenByNameAndAttribute(nodeName, null, emptyList()).firstOrNull()
}

internal fun Node.getChildrenByName(nodeName: String) =
    getChildrenByNameAndAttribute(nodeName, null, emptyList())

internal fun Node.getChildrenByNameAndAttribute(
    nodeName: String,
    attributeName: String?,
    attributeValues: List<String?>,
): ArrayList<Node> {
    val list = ArrayList<Node>()
    for (index in 0 until childNodes.length) {
        list.add(childNodes.item(index))
    }
    // Attribute filtering applies only with a name and a non-empty value list; a null entry
    // matches children lacking the attribute.
    return list.filter { it.nodeName == nodeName }
        .filter { attrNode ->
            attributeName == null || attributeValues.isEmpty() ||
                    attributeValues.contains(attrNode.attributes?.getNamedItem(attributeName)?.nodeValue)
        }
        .toCollection(ArrayList())
}

internal fun Node.getAttributeValue(attributeName: String): String? {
    return attributes?.getNamedItem(attributeName)?.nodeValue?.trim()
}

/**
 * Reads just the first child node, so text split across several child nodes is only partly
 * returned.
 */
internal fun Node.getTextContent(): String? {
    return firstChild?.nodeValue?.trim()
}
