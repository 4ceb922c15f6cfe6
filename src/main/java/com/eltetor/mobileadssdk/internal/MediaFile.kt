/*
 * Reads the attributes of one VAST MediaFile XML node into fields at construction. Numeric
 * attributes go through toInt, so non-numeric text throws NumberFormatException while the object
 * is being built.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.internal.XmlNodeUtils.getAttributeValue
import com.eltetor.mobileadssdk.internal.XmlNodeUtils.getTextContent
import org.w3c.dom.Node

internal class MediaFile(mediaFileNode: Node) {
    /**
     * A missing width or height becomes 0, not null.
     */
    val width = getAttributeValue(mediaFileNode, "width")?.toInt() ?: 0
    val height = getAttributeValue(mediaFileNode, "height")?.toInt() ?: 0

    val type = getAttributeValue(mediaFileNode, "type")
    val url = getTextContent(mediaFileNode)
    /**
     * The bitrate comes from the bitrate attribute. If that is absent, it is the average of
     * minBitrate and maxBitrate, or whichever one of them exists, or null. For example, min 500
     * and max 1500 give 1000, and min 500 alone gives 500.
     */
    val bitrate = getAttributeValue(mediaFileNode, "bitrate")?.toInt()
        ?: run {
            val minBitrate = getAttributeValue(mediaFileNode, "minBitrate")?.toInt()
            val maxBitrate = getAttributeValue(mediaFileNode, "maxBitrate")?.toInt()

            when {
                // When both are null, this returns null.
                minBitrate == null || maxBitrate == null -> minBitrate ?: maxBitrate
                else -> (maxBitrate + minBitrate) / 2
            }
        }

    val apiFramework = getAttributeValue(mediaFileNode, "apiFramework")

    private val codec = getAttributeValue(mediaFileNode, "codec")

    // Not used yet
    private val scalable = getAttributeValue(mediaFileNode, "scalable") == "true"
    /**
     * This is true only when the attribute is exactly "1".
     */
    private val maintainAspectRatio = getAttributeValue(mediaFileNode, "maintainAspectRatio") == "1"
    private val fileSize = getAttributeValue(mediaFileNode, "fileSize")
    private val mediaType = getAttributeValue(mediaFileNode, "mediaType")
}
