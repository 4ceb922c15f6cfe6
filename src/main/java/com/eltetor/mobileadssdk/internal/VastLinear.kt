package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

/**
 * Parses one VAST Linear element once, at construction. Missing children become null, or empty
 * lists.
 */
internal class VastLinear(linearNode: Node) {

  /**
   * Null when the Linear element has no TrackingEvents child.
   */
  val trackingEvents: TrackingEvents? =
    linearNode.getChildByName(name = "TrackingEvents")?.let { TrackingEvents(trackingEventsNode = it) }

  /** The ClickThrough URL as found in the VAST element VideoClicks. */
  val clickThroughUrl: String? = linearNode.getChildByName(name = "VideoClicks")
    ?.let { it.getChildByName(name = "ClickThrough")?.getTextValue() }

  /** The list of URLs as found in the VAST element VideoClicks. */
  val clickTrackings: List<VastTracker2> = linearNode.getChildByName(name = "VideoClicks")
    ?.getChildrenByName(name = "ClickTracking")
    ?.mapNotNull { it.getTextValue() }
    ?.map { VastTracker2(url = it, content = "click", repeatable = true) }
    .orEmpty()

  /** The skip offset in milliseconds. */
  val skipOffsetMillis: Long? =
    linearNode.getAttributeValue(name = "skipoffset")?.let { it.parseTime()?.durationMillis }

  /** The wrapper object for media files referenced in the VAST element MediaFiles. */
  val mediaFiles: MediaFileContainer? =
    linearNode.getChildByName(name = "MediaFiles")?.let { MediaFileContainer(it) }

  /** Icons to overlay the video. */
  val icons: List<VastIconParser> =
    linearNode.getChildByName(name = "Icons")?.let {
      // A missing Icons element or a null children list yields an empty list.
      it.getChildrenByName(name = "Icon")?.map(::VastIconParser)
    }.orEmpty()

  /**
   * Raw AdParameters text, not parsed here; null when the element is absent.
   */
  val adParameters: String? =
    linearNode.getChildByName(name = "AdParameters")?.getTextValue()

  /** The Duration in milliseconds. */
  val duration: Long? =
    linearNode.getChildByName(name = "Duration")?.getTextValue()?.parseTime()?.durationMillis
}
