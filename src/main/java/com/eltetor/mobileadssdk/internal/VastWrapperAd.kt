package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

/**
 * Represents a VAST [Wrapper] ad that points to another VAST tag URI.
 *
 * @param wrapperNode The XML node for this wrapper.
 */
internal class VastWrapperAd(wrapperNode: Node) : VastAdBase(wrapperNode) {

    /**
     * Null when the wrapper node has no VASTAdTagURI child.
     */
    val vastAdTagUri: String? =
        wrapperNode.getChildByName("VASTAdTagURI")?.getTextValue()
}
