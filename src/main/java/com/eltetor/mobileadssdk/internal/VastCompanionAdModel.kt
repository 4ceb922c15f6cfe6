/*
 * Holds one VAST companion ad and ranks it against the device screen: the score divides a
 * resource-type weight by one plus the aspect-ratio distance from VastMediaSelector. Equality and
 * hashing use the same six fields, so the two stay consistent.
 */
package com.eltetor.mobileadssdk.internal

import java.io.Serializable
import java.util.Objects

internal class VastCompanionAdModel(
    val width: Int,
    val height: Int,
    val vastResource: CompanionResource,
    val mediaUrl: String?,
    val clickTrackers: MutableList<VastTracker2>,
    val creativeViewTrackers: MutableList<VastTracker2>,
    val parentVastAdModel: VastAdModel,
) : Serializable {

    /**
     * Static resources weigh most. HTML resources other than image weigh 0.0,
     * so they always score 0.0.
     */
    private fun getTypeFactor() =
        when (vastResource.type) {
            CreativeType.STATIC_RESOURCE -> 1.2
            CreativeType.HTML_RESOURCE -> when (vastResource.staticResourceType) {
                ResourceKind.IMAGE -> 0.8
                else -> 0.0
            }
            CreativeType.IFRAME_RESOURCE -> 1.0
        }

    /**
     * Any zero dimension, on the ad or on the device, gives 0.0. Example: a static resource with
     * an aspect distance of 0.5 scores 1.2 / 1.5 = 0.8, and an iframe with distance 0 scores 1.0.
     */
    fun calculateScore(deviceHeight: Int, deviceWidth: Int) =
        if (width != 0 && height != 0 && deviceHeight != 0 && deviceWidth != 0) {
            // Arguments go in width-then-height order, although calculateScore takes the device
            // height first.
            val aspectDiff = VastMediaSelector.aspectRatioDistance(
                width,
                height,
                deviceWidth,
                deviceHeight
            )
            val typeFactor = getTypeFactor()
            typeFactor / (1 + aspectDiff)
        } else 0.0

    // The parent ad model is left out of equality on purpose.
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (javaClass != other?.javaClass) return false
        other as VastCompanionAdModel
        return width == other.width && height == other.height && vastResource == other.vastResource &&
            mediaUrl == other.mediaUrl && clickTrackers == other.clickTrackers &&
            creativeViewTrackers == other.creativeViewTrackers
    }

    override fun hashCode(): Int {
        return Objects.hash(width, height, vastResource, mediaUrl, clickTrackers, creativeViewTrackers)
    }
}
