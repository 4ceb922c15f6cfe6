package com.eltetor.mobileadssdk.internal

import java.util.Objects

/**
 * Collects parsed VAST data. The lists are vals, so only their contents change. Two models are
 * equal when every collection and field matches by content.
 */
class VastAdModel : AdModel() {
    val impressions = ArrayList<VastImpressionModel>()
    val errors = ArrayList<String>()
    val clickTrackers = ArrayList<String>()
    val creatives = ArrayList<VastCreativeModel>()
    val mediaFiles = ArrayList<VastMediaFileModel>()
    val companions = ArrayList<VastCompanionModel>()
    val trackingEvents = ArrayList<VastTrackingEventModel>()
    val progressTrackers = ArrayList<VastProgressTrackerModel>()
    val pauseTrackers = ArrayList<String>()
    val skipTrackers = ArrayList<String>()
    val verifications = ArrayList<VastAdVerificationModel>()
    val extensions = ArrayList<VastExtensionModel>()
    val staticResources = ArrayList<VastResourceModel>()
    val iframeResources = ArrayList<VastResourceModel>()
    val htmlResources = ArrayList<VastResourceModel>()
    val adTitles = ArrayList<String>()
    val adParameters = ArrayList<VastAdParametersModel>()
    /**
     * JVM transient, so Java serialization skips the session and it comes back as null.
     */
    @Transient
    var session: OmidMediaSession? = null
    var durationMillis: Long? = null
    var videoUrl: String? = null
    var clickThroughUrl: String? = null

    /**
     * Keeps insertion order and holds each URL once. Set equality ignores order.
     */
    val seenUrls : LinkedHashSet<String> = LinkedHashSet()
    var adSystem: String? = null
    var adConfig: VastIconModel? = null
    val wrapperChain : ArrayList<VastAdVerificationModel> = ArrayList()
    var viewability: VpaidModel? = null
    var adId: String? = null
    var creativeId: String? = null
    var skipOffset: VastCompanionModel? = null

    // The transient session is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact classes rather than using an "is" check. A subclass instance never equals
        // a VastAdModel, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false
        // The AdModel part must match too.
        if (!super.equals(other)) return false
        other as VastAdModel
        return impressions == other.impressions &&
            errors == other.errors &&
            clickTrackers == other.clickTrackers &&
            creatives == other.creatives &&
            mediaFiles == other.mediaFiles &&
            companions == other.companions &&
            trackingEvents == other.trackingEvents &&
            progressTrackers == other.progressTrackers &&
            pauseTrackers == other.pauseTrackers &&
            skipTrackers == other.skipTrackers &&
            verifications == other.verifications &&
            extensions == other.extensions &&
            staticResources == other.staticResources &&
            iframeResources == other.iframeResources &&
            htmlResources == other.htmlResources &&
            adTitles == other.adTitles &&
            adParameters == other.adParameters &&
            durationMillis == other.durationMillis &&
            videoUrl == other.videoUrl &&
            clickThroughUrl == other.clickThroughUrl &&
            seenUrls == other.seenUrls &&
            adSystem == other.adSystem &&
            adConfig == other.adConfig &&
            wrapperChain == other.wrapperChain &&
            viewability == other.viewability &&
            adId == other.adId &&
            creativeId == other.creativeId &&
            skipOffset == other.skipOffset
    }

    /**
     * Must list the same fields as equals. Lists and sets hash by content, so adding to any of
     * them after using the model as a hash key changes its hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            super.hashCode(),
            impressions,
            errors,
            clickTrackers,
            creatives,
            mediaFiles,
            companions,
            trackingEvents,
            progressTrackers,
            pauseTrackers,
            skipTrackers,
            verifications,
            extensions,
            staticResources,
            iframeResources,
            htmlResources,
            adTitles,
            adParameters,
            durationMillis,
            videoUrl,
            clickThroughUrl,
            seenUrls,
            adSystem,
            adConfig,
            wrapperChain,
            viewability,
            adId,
            creativeId,
            skipOffset
        )
    }
}
