/*
 * Reads the static, iframe and HTML resources of one VAST resource node once, at construction, and
 * returns the one that matches a requested creative type.
 */
package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

/**
 * A class that represents a VAST resource set.
 */
internal class VastResourceSet(resourceNode: Node) {
    val staticResourceUrl: String?
    val creativeType: String?
    val iFrameResourceUrl: String?
    val htmlResourceUrl: String?

    init {
        val staticResourceNode = resourceNode.getChildByName("StaticResource")
        staticResourceUrl = staticResourceNode?.getTextValue()
        // The StaticResource child is looked up a second time here; the type is lowercased, so
        // "Image/PNG" is stored as "image/png", and it is null when there is no StaticResource
        // child.
        creativeType = resourceNode.getChildByName("StaticResource")
            ?.getAttributeValue("creativeType")?.lowercase()
        iFrameResourceUrl = resourceNode.getChildByName("IFrameResource")?.getTextValue()
        htmlResourceUrl = resourceNode.getChildByName("HTMLResource")?.getTextValue()
    }

    /**
     * Gets the resource based on the specified type.
     */
    fun getResource(type: CreativeType): String? = when (type) {
        CreativeType.STATIC_RESOURCE -> staticResourceUrl
        CreativeType.IFRAME_RESOURCE -> iFrameResourceUrl
        CreativeType.HTML_RESOURCE -> htmlResourceUrl
    }

}
