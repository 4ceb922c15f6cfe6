/*
 * Reads a VAST Icon XML node into fields when constructed. It takes the size and position
 * attributes, plus offset and duration as milliseconds. It also takes the resource set, the click
 * trackers and click-through URL under IconClicks, and the IconViewTracking children. Missing
 * attributes give null, and missing IconClicks gives empty click trackers.
 */
package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

internal class VastIconParser(iconNode: Node) {
    val width: Int?
    val height: Int?
    val xPosition: String?
    val yPosition: String?
    val offset: Long?
    val duration: Long?
    val resource: VastResourceSet
    val clickTrackers: List<VastTracker2>
    val clickThroughUrl: String?
    val viewTrackers: ArrayList<VastTracker2>

    init {
        // toInt throws NumberFormatException on text that is not an integer, such as "10px".
        width = XmlNodeUtils.getAttributeValue(iconNode, "width")?.toInt()
        height = XmlNodeUtils.getAttributeValue(iconNode, "height")?.toInt()
        xPosition = XmlNodeUtils.getAttributeValue(iconNode, "xPosition")
        yPosition = XmlNodeUtils.getAttributeValue(iconNode, "yPosition")
        // This is null when the attribute is absent or when parseTime gives null.
        offset = XmlNodeUtils.getAttributeValue(iconNode, "offset")
            ?.let { it.parseTime() }?.durationMillis
        duration = XmlNodeUtils.getAttributeValue(iconNode, "duration")
            ?.let { it.parseTime() }?.durationMillis
        resource = VastResourceSet(iconNode)

        val iconClicks = XmlNodeUtils.getChildByName(iconNode, "IconClicks")
        clickTrackers = iconClicks
            ?.let {
                XmlNodeUtils.getChildrenByName(it, "IconClickTracking")
                    .mapNotNull(XmlNodeUtils::getTextContent)
            }
            ?.map { VastTracker2(it, "iconClick", true) }
            ?: emptyList()

        // This is null when IconClicks, its IconClickThrough child or that child's text is
        // missing.
        clickThroughUrl = iconClicks
            ?.let { XmlNodeUtils.getChildByName(it, "IconClickThrough") }
            ?.let(XmlNodeUtils::getTextContent)

        viewTrackers = XmlNodeUtils.getChildrenByName(iconNode, "IconViewTracking")
            .mapNotNull(XmlNodeUtils::getTextContent)
            .map { VastTracker2(it, "iconView", false) } as ArrayList<VastTracker2>
    }
}
