/*
 * Parses a VAST TrackingEvents node into lists of tracker URLs, one list per event type. Simple
 * events are built with createEvents and marked as repeatable or not, and close and closeLinear
 * trackers are merged into one list. The init block builds percentEvents from the three quartile
 * events plus progress nodes that have a percentage offset. It builds timeEvents from start events
 * plus progress nodes that have a clock-time offset. Both lists are sorted.
 */
package com.eltetor.mobileadssdk.internal

import org.w3c.dom.Node

internal class TrackingEvents(trackingEventsNode: Node) : TrackingEventsParser(trackingEventsNode) {

  /** URLs of Pause tracking events. */
  val pauseEvents: List<VastTracker2> = createEvents(
    type = "pause",
    repeatable = true,
  )

  /** URLs of Resume tracking events. */
  val resumeEvents: List<VastTracker2> = createEvents(
    type = "resume",
    repeatable = true,
  )

  /** URLs of Skip tracking events. */
  val skipEvents: List<VastTracker2> = createEvents(
    type = "skip",
    repeatable = false,
  )

  /** URLs of Mute tracking events. */
  val muteEvents: List<VastTracker2> = createEvents(
    type = "mute",
    repeatable = true,
  )

  /** URLs of Unmute tracking events. */
  val unmuteEvents: List<VastTracker2> = createEvents(
    type = "unmute",
    repeatable = true,
  )

  /** URLs of percentage progress tracking events at 25%, 50%, 75% and at percentage offsets. */
  val percentEvents: List<VastFractionalProgressTracker>

  /** URLs of time progress tracking events expressed as an absolute time offset. */
  val timeEvents: List<VastAbsoluteProgressTracker>

  /** URLs of Complete tracking events. */
  val completeEvents: List<VastTracker2> = createEvents(
    type = "complete",
    repeatable = false,
  )

  /** URLs of Close tracking events. */
  val closeEvents: List<VastTracker2> =
    createEvents(
      type = "close",
      repeatable = false,
    ) + createEvents(
      type = "closeLinear",
      repeatable = false,
    )

  val loadedEvents: List<VastTracker2> = createEvents(
    type = "loaded",
    repeatable = false,
  )

  val interactiveStartEvents: List<VastTracker2> = createEvents(
    type = "interactiveStart",
    repeatable = false,
  )

  /**
   * Each progress node is read twice, and its offset format decides which list it joins, so a node
   * never lands in both.
   */
  init {
    // add quartiles
    percentEvents =
      getEventUrls(type = "firstQuartile")
        .map { VastFractionalProgressTracker(it, fraction = 1f / 4) }
        .plus(getEventUrls(type = "midpoint").map { VastFractionalProgressTracker(it, fraction = 1f / 2) })
        .plus(getEventUrls(type = "thirdQuartile").map { VastFractionalProgressTracker(it, fraction = 3f / 4) })
        .plus(
          findEventNodes(type = "progress")
            .mapNotNull {
              val attrString = it.getAttributeValue(name = "offset") ?: return@mapNotNull null
              // Accepts one or two digits or exactly 100, then %; "5%", "05%" and "75%" pass,
              // while "150%" and "7.5%" are dropped.
              if (!attrString.matches("((\\d{1,2})|(100))%".toRegex())) {
                return@mapNotNull null
              }
              val url = it.getTextValue()
              // Unlike the time branch, a missing URL does not drop the node here; the
              // PercentageParser result, or null, comes through runLogCatching.
              return@mapNotNull runLogCatching(block = PercentageParser(attrString, url))
            },
        )
        .sorted()

    // add time tracker for start event
    timeEvents =
      getEventUrls(type = "start")
        .map {
          // Start is kept as a time tracker at offset 0 ms, with "start" as its original offset.
          VastAbsoluteProgressTracker(
            url = it,
            offsetMilliseconds = 0,
            originalOffset = "start",
          )
        }
        .plus(
          findEventNodes(type = "progress")
            .mapNotNull {
              val offsetString = it.getAttributeValue(name = "offset") ?: return@mapNotNull null
              // Takes hh:mm:ss with optional three-digit fraction, e.g. "00:00:05" or
              // "00:01:30.250"; percentage offsets fail here and go only to percentEvents.
              if (!offsetString.matches("\\d{2}:\\d{2}:\\d{2}(.\\d{3})?".toRegex())) {
                return@mapNotNull null
              }
              val url = it.getTextValue() ?: return@mapNotNull null
              val offsetMillis = offsetString.parseTime()?.durationMillis
              // A failed parse or a negative duration drops the node.
              if (offsetMillis != null && offsetMillis >= 0L) {
                VastAbsoluteProgressTracker(
                  url = url,
                  offsetMilliseconds = offsetMillis,
                  originalOffset = offsetString,
                )
              } else {
                null
              }
            },
        )
        .sorted()
  }
}
