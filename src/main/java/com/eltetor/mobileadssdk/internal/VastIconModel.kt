/*
 * Holds one VAST icon's size, timing, resource, click and view trackers, API framework and owning
 * ad, and implements Serializable.
 */
package com.eltetor.mobileadssdk.internal

import java.io.Serializable
import java.util.Objects

internal class VastIconModel(
    val width: Int,
    val height: Int,
    val offset: Long,
    val duration: Long,
    val vastResource: IconResource,
    val clickTrackers: List<VastTracker2>,
    val apiFramework: String?,
    val viewTrackers: ArrayList<VastTracker2>,
    val parentVastAdModel: VastAdModel
) : Serializable {

    // parentVastAdModel is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Uses javaClass rather than an is check, so an instance of a subclass never equals a
        // VastIconModel.
        if (javaClass != other?.javaClass) return false
        other as VastIconModel
        // Lists compare element by element in order, so the same trackers in a different order
        // make two models unequal.
        return width == other.width &&
            height == other.height &&
            offset == other.offset &&
            duration == other.duration &&
            vastResource == other.vastResource &&
            clickTrackers == other.clickTrackers &&
            apiFramework == other.apiFramework &&
            viewTrackers == other.viewTrackers
    }

    override fun hashCode(): Int {
        // Hashes the same eight fields that equals compares, so equal models always get equal
        // hashes.
        return Objects.hash(
            width,
            height,
            offset,
            duration,
            vastResource,
            clickTrackers,
            apiFramework,
            viewTrackers
        )
    }
}
