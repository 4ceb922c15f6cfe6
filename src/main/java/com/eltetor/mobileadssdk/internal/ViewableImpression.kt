/*
 * Reads a ViewableImpression node into three tracker lists, one per Viewable, NotViewable and
 * ViewUndetermined child tag, each tagged with its kind; children with no text are skipped.
 */
package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

internal class ViewableImpression(node: Node) {

    init {
        // The id attribute is read but not kept
        node.attribute("id")
    }

    /**
     * The repeatable flag is left at VastTracker2's default.
     */
    val viewableUrls: List<VastTracker2> = node.children("Viewable")
        .mapNotNull { it.textValue() }
        .map { url ->
            VastTracker2(content = "viewable", url = url)
        }

    val notViewableUrls: List<VastTracker2> = node.children("NotViewable")
        .mapNotNull { it.textValue() }
        .map { url ->
            VastTracker2(content = "notViewable", url = url)
        }

    val viewUndeterminedUrls: List<VastTracker2> = node.children("ViewUndetermined")
        .mapNotNull { it.textValue() }
        .map { url ->
            VastTracker2(content = "viewUndetermined", url = url)
        }
}
