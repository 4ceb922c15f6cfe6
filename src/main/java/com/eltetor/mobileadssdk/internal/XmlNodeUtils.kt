/*
 * Small helpers over the W3C DOM for reading VAST XML. Every child lookup goes through
 * getChildrenByNameAndAttribute, which scans only direct children, never deeper descendants. The
 * attribute and text readers trim values and return null when a value is absent. The short aliases
 * and the XmlNodeUtils object expose the same functions under other names or call styles.
 */
package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

// Some basic utility tools to operate with Java's XML DOM API

internal fun Node.getChildByName(name: String): Node? {
    return getChildrenByNameAndAttribute(name, null, emptyList()).firstOrNull()
}

internal fun Node.getChildrenByName(name: String) =
    getChildrenByNameAndAttribute(name, null, emptyList())

internal fun Node.getChildrenByNameAndAttribute(
    nodeName: String,
    attributeName: String?,
    attributeValues: List<String?>,
): ArrayList<Node> {
    val list = ArrayList<Node>()
    // Copies the NodeList into a Kotlin list so the standard filter calls can be chained.
    for (index in 0 until childNodes.length) {
        list.add(childNodes.item(index))
    }
    // Names must match exactly, including any namespace prefix; for example, "vast:Ad" is not
    // found by "Ad". The attribute filter applies only when a name and at least one value are
    // given, and a null in attributeValues matches children that lack the attribute.
    return list.filter { it.nodeName == nodeName }
        .filter { child ->
            attributeName == null || attributeValues.isEmpty() ||
                    attributeValues.contains(child.attributes?.getNamedItem(attributeName)?.nodeValue)
        }
        .toCollection(ArrayList())
}

internal fun Node.getAttributeValue(name: String): String? {
    return attributes?.getNamedItem(name)?.nodeValue?.trim()
}

internal fun Node.getTextValue(): String? {
    // Reads only the first child's value, so text interrupted by a comment returns just the piece
    // before it, and an element whose first child is an element returns null.
    return firstChild?.nodeValue?.trim()
}

internal fun Node.child(name: String) = getChildByName(name)
internal fun Node.children(name: String) = getChildrenByName(name)
internal fun Node.attribute(name: String) = getAttributeValue(name)
internal fun Node.textValue() = getTextValue()

/**
 * The same functions, called with the node as the first argument.
 */
internal object XmlNodeUtils {
    fun getChildByName(node: Node, name: String) = node.getChildByName(name)
    fun getChildrenByName(node: Node, name: String) = node.getChildrenByName(name)
    fun getChildrenByNameAndAttribute(node: Node, nodeName: String, attributeName: String?, attributeValues: List<String?>) =
        node.getChildrenByNameAndAttribute(nodeName, attributeName, attributeValues)
    fun getAttributeValue(node: Node, name: String) = node.getAttributeValue(name)
    // Uses getTextValue, so it returns the first child's trimmed value rather than the DOM
    // textContent of the whole element.
    fun getTextContent(node: Node) = node.getTextValue()
}
