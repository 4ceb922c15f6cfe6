package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

internal open class TrackingEventsParser(val trackingEventsNode: Node) {

    /**
     * @return List of event URLs for all @Tracking nodes with event == [type]
     */
    fun getEventUrls(type: String): ArrayList<String> {
        val trackingNodes = findEventNodes(type)
        val urlList = ArrayList<String>()
        // Tracking nodes without text are skipped, so the list can be shorter than the node list.
        trackingNodes.map { node ->
            node.textValue()?.also { url -> urlList.add(url) }
        }
        return urlList
    }

    /**
     * @return List of all tracking events with event == [type]
     */
    fun createEvents(
        type: String,
        repeatable: Boolean
    ): ArrayList<VastTracker2> {
        val urlList = getEventUrls(type)
        // Every tracker gets the event name as content and shares one repeatable flag.
        return ArrayList(urlList.map {
            VastTracker2(
                content = type,
                url = it,
                repeatable = repeatable
            )
        })
    }

    /**
     * Only Tracking children whose event attribute equals the given value are returned.
     */
    fun findEventNodes(type: String): ArrayList<Node> {
        return trackingEventsNode
            .getChildrenByNameAndAttribute("Tracking", "event", listOf(type))
    }
}
