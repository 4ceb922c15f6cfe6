/*
 * Reads one Companion XML node into its size, resources, click-through URL and tracker lists, all
 * during construction.
 */
package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

internal class CompanionAd(companionNode: Node) {

    /**
     * A missing attribute leaves null, but a value that is not an integer makes toInt throw and
     * fails the whole construction.
     */
    val width: Int? = companionNode.attribute("width")?.toInt()

    val height: Int? = companionNode.attribute("height")?.toInt()

    init {
        // The ad slot id is read but not kept
        companionNode.attribute("adSlotID")
    }

    val resource: VastResourceSet = VastResourceSet(companionNode)

    // @CompanionClickThrough
    val clickThroughUrl: String? = companionNode.child("CompanionClickThrough")?.let {
        it.textValue()
    }

    // @CompanionClickTracking
    val clickTrackings: MutableList<VastTracker2> =
        companionNode.children("CompanionClickTracking")
            .mapNotNull { it.textValue() }
            .map { url ->
                VastTracker2(content = "companionClick", url = url, repeatable = true)
            }.toMutableList()

    // @TrackingEvents with @Tracking's
    val creativeViewEvents: List<VastTracker2> =
        companionNode.child("TrackingEvents")?.let {
            val parser = TrackingEventsParser(it)
            // creativeView trackers are not repeatable, unlike the click trackers; a node without
            // a TrackingEvents child yields an empty list.
            parser.createEvents("creativeView", false)
        } ?: emptyList()

    /**
     * True if any of the static, HTML or iframe resource URLs is non-null and non-empty.
     */
    val hasContent: Boolean = !resource.staticResourceUrl.isNullOrEmpty()
            || !resource.htmlResourceUrl.isNullOrEmpty()
            || !resource.iFrameResourceUrl.isNullOrEmpty()
}
