/*
 * A VAST tracker tied to a fraction of playback, ordered by that fraction so sorting puts earlier
 * progress points first.
 */
package com.eltetor.mobileadssdk.internal

import java.util.Objects

internal class VastFractionalProgressTracker : VastTracker2, Comparable<VastFractionalProgressTracker> {

    val fraction: Float

    /**
     * Builds a tracker with an empty URL, keyed only by fraction.
     */
    constructor(fraction: Float) : super("") {
        this.fraction = fraction
    }

    constructor(url: String, fraction: Float) : super(url) {
        this.fraction = fraction
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (javaClass != other?.javaClass || !super.equals(other)) {
            return false
        }

        return fraction.equals((other as VastFractionalProgressTracker).fraction)
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), fraction)
    }

    /**
     * Ordering looks only at fraction, so two trackers with equal fractions but different URLs
     * compare as 0 while equals is false.
     */
    override fun compareTo(other: VastFractionalProgressTracker): Int {
        return fraction.compareTo(other.fraction)
    }
}
