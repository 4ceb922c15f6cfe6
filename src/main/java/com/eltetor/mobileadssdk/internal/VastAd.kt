/*
 * Parses one VAST Ad element. An InLine child becomes inLine, a Wrapper child becomes wrapper, and
 * the sequence attribute is read as an integer or null.
 */
package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

internal class VastAd(adNode: Node) {
    val inLine: InlineAd?
    val wrapper: VastWrapperAd?
    val sequence: Int?

    init {
        val inlineNode = adNode.getChildByName("InLine")
        inLine = if (inlineNode != null) {
            InlineAd(inlineNode)
        } else null

        val wrapperNode = adNode.getChildByName("Wrapper")
        wrapper = if (wrapperNode != null) {
            VastWrapperAd(wrapperNode)
        } else null

        adNode.getAttributeValue("id")
        // The value is trimmed first, then toInt() throws NumberFormatException for a non-numeric
        // value such as "2a".
        sequence = adNode.getAttributeValue("sequence")?.toInt()
    }
}
