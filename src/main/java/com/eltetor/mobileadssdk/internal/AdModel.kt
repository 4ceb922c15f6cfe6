/*
 * Holds the serializable state shared by ad requests: position, format and ad unit id. From the
 * format it derives whether the ad is fullscreen, and only in that case is the current screen size
 * read in. Equality and hashing use these fields together with the derived flags and screen size.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.SdkCore
import java.io.Serializable
import java.util.Objects

internal abstract class AdModel : Serializable {
    var index: Int = -1

    var type: AdFormat = AdFormat.UNDEFINED

    var adUnitId: String? = null

    val isInterstitial: Boolean
        get() = type == AdFormat.INTERSTITIAL

    val isFullScreenAd: Boolean
        get() = type == AdFormat.INTERSTITIAL || type == AdFormat.REWARDED

    /**
     * This is 0 for non-fullscreen formats. Fullscreen formats need SdkCore.appContext
     * set, even inside equals and hashCode.
     */
    val screenWidth: Int
        get() = if (isFullScreenAd) { ScreenUtils.getScreenWidth(SdkCore.appContext!!) } else 0

    val screenHeight: Int
        get() = if (isFullScreenAd) { ScreenUtils.getScreenHeight(SdkCore.appContext!!) } else 0


    override fun equals(other: Any?): Boolean {
        if (other === this) return true

        // Requires the exact same runtime class, so instances of two different subclasses are
        // never equal, even with matching fields.
        if (other?.javaClass != javaClass) return false
        val that = other as AdModel
        return this.index == that.index &&
                Objects.equals(
                    this.type,
                    that.type
                ) &&
                Objects.equals(
                    this.adUnitId,
                    that.adUnitId
                ) &&
                this.isInterstitial == that.isInterstitial &&
                this.isFullScreenAd == that.isFullScreenAd &&
                this.screenHeight == that.screenHeight &&
                this.screenWidth == that.screenWidth
    }

    /**
     * Hashes the same fields that equals compares, so equal models produce equal hashes.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            index, type, adUnitId,
            isInterstitial, isFullScreenAd,
            screenHeight, screenWidth
        )
    }
}
