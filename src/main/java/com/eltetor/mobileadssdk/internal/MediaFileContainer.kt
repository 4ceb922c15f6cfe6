/*
 * Wraps each MediaFile and InteractiveCreativeFile child of a media files XML node in its model,
 * keeping the two kinds in separate mutable lists.
 */
package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

internal class MediaFileContainer(mediaFilesNode: Node) {
    val videos =
        ArrayList(XmlNodeUtils.getChildrenByName(mediaFilesNode, "MediaFile").map { MediaFile(it) })
    val interactiveCreativeFiles = ArrayList(
        XmlNodeUtils.getChildrenByName(mediaFilesNode, "InteractiveCreativeFile")
            .map { InteractiveCreativeFile(it) })
}
