package com.eltetor.mobileadssdk.internal

import java.util.Objects

/**
 * A class that represents a VAST absolute progress tracker.
 */
internal class VastAbsoluteProgressTracker : VastTracker2, Comparable<VastAbsoluteProgressTracker> {

    /**
     * This value alone decides ordering. Equality also needs the inherited fields to match.
     */
    private val offsetMillis: Long

    /**
     * Creates a tracker holding only an offset, used for comparing trackers by offset.
     *
     * @param offsetMillis The offset in milliseconds.
     */
    constructor(offsetMillis: Long) : super("") {
        // Content is empty, so this form is only useful as a search key.
        this.offsetMillis = offsetMillis
    }

    /**
     * Constructs a VastAbsoluteProgressTracker with the specified URL, offset, and offset text.
     *
     * @param url The event URL for the tracker.
     * @param offsetMilliseconds The offset in milliseconds.
     * @param originalOffset The offset as written in the VAST, used as the tracker's content.
     */
    constructor(url: String, offsetMilliseconds: Long, originalOffset: String?) : super(url, originalOffset, false) {
        this.offsetMillis = offsetMilliseconds
    }

    override fun equals(other: Any?): Boolean {
        if (other === this)
            return true
        // Instances of subclasses never equal this class, even with the same fields.
        if (javaClass != other?.javaClass || super.equals(other).not())
            return false

        return offsetMillis == (other as VastAbsoluteProgressTracker).offsetMillis
    }

    override fun hashCode(): Int {
        // This hash uses the same fields as equals, so equal trackers hash alike.
        return Objects.hash(super.hashCode(), offsetMillis)
    }

    override fun compareTo(other: VastAbsoluteProgressTracker): Int {
        // Content and URL are ignored, so unequal trackers with the same offset compare as 0.
        return offsetMillis.compareTo(other.offsetMillis)
    }

}
