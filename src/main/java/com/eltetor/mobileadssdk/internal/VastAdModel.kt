/*
 * Collects everything parsed from a VAST ad on top of the fields of AdModel: per-event tracker
 * lists, companions, verification entries, media and click URLs, duration, skip offset and
 * identifying metadata. The lists are fixed val instances that are filled in place, while the
 * scalar fields are nullable vars that start as null until set. OmidSessionSetup reads
 * verifications to decide whether to open a measurement session.
 */
package com.eltetor.mobileadssdk.internal

import java.util.Objects

internal class VastAdModel : AdModel() {
    val impressions = ArrayList<VastTracker2>()
    val errors = ArrayList<VastTracker2>()
    val clickTrackers = ArrayList<VastTracker2>()
    val companions = ArrayList<VastCompanionAdModel>()
    val pauseTrackers = ArrayList<VastTracker2>()
    val skipTrackers = ArrayList<VastTracker2>()
    /**
     * An empty list here makes OmidSessionSetup skip session creation and only log.
     */
    val verifications = ArrayList<VastAdVerificationModel>()
    val loadedTrackers = ArrayList<VastTracker2>()
    val closeTrackers = ArrayList<VastTracker2>()
    val completeTrackers = ArrayList<VastTracker2>()
    val muteTrackers = ArrayList<VastTracker2>()
    val unmuteTrackers = ArrayList<VastTracker2>()
    val resumeTrackers = ArrayList<VastTracker2>()
    val timeTrackers = ArrayList<VastTracker2>()
    val percentTrackers = ArrayList<VastTracker2>()
    val viewableTrackers = ArrayList<VastTracker2>()
    val notViewableTrackers = ArrayList<VastTracker2>()
    val viewUndeterminedTrackers = ArrayList<VastTracker2>()
    val interactiveStartTrackers = ArrayList<VastTracker2>()
    val creativeViewTrackers = ArrayList<VastTracker2>()
    var adParameters: String? = null
    /**
     * JVM serialization skips this field, so a deserialized model comes back with a null session
     * that has to be built again.
     */
    @Transient
    var session: OmidMediaSession? = null
    var durationMillis: Long? = null
    var videoUrl: String? = null
    var clickThroughUrl: String? = null
    var simidUrl: String? = null

    var adSystem: String? = null
    var adConfig: VastIconModel? = null
    var vpaid: VpaidModel? = null
    var adId: String? = null
    var creativeId: String? = null
    var selectedCompanion: VastCompanionAdModel? = null
    var skipOffset: Long? = null

    // The transient session is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes instead of using is keeps equals symmetric between this class
        // and any subclass.
        if (javaClass != other?.javaClass) return false
        // Fields declared in AdModel are checked through its own equals before the ones here.
        if (!super.equals(other)) return false
        other as VastAdModel
        // ArrayList equality compares elements in order, so two models holding the same trackers
        // in a different order are not equal.
        return impressions == other.impressions &&
            errors == other.errors &&
            clickTrackers == other.clickTrackers &&
            companions == other.companions &&
            pauseTrackers == other.pauseTrackers &&
            skipTrackers == other.skipTrackers &&
            verifications == other.verifications &&
            loadedTrackers == other.loadedTrackers &&
            closeTrackers == other.closeTrackers &&
            completeTrackers == other.completeTrackers &&
            muteTrackers == other.muteTrackers &&
            unmuteTrackers == other.unmuteTrackers &&
            resumeTrackers == other.resumeTrackers &&
            timeTrackers == other.timeTrackers &&
            percentTrackers == other.percentTrackers &&
            viewableTrackers == other.viewableTrackers &&
            notViewableTrackers == other.notViewableTrackers &&
            viewUndeterminedTrackers == other.viewUndeterminedTrackers &&
            interactiveStartTrackers == other.interactiveStartTrackers &&
            creativeViewTrackers == other.creativeViewTrackers &&
            adParameters == other.adParameters &&
            durationMillis == other.durationMillis &&
            videoUrl == other.videoUrl &&
            clickThroughUrl == other.clickThroughUrl &&
            simidUrl == other.simidUrl &&
            adSystem == other.adSystem &&
            adConfig == other.adConfig &&
            vpaid == other.vpaid &&
            adId == other.adId &&
            creativeId == other.creativeId &&
            selectedCompanion == other.selectedCompanion &&
            skipOffset == other.skipOffset
    }

    override fun hashCode(): Int {
        // Hashes the result of super.hashCode plus exactly the fields compared in equals, which
        // keeps the equals/hashCode contract. Null fields count as 0. The lists are mutable, so
        // adding a tracker changes the hash of a model already stored in a hashed collection.
        return Objects.hash(
            super.hashCode(),
            impressions,
            errors,
            clickTrackers,
            companions,
            pauseTrackers,
            skipTrackers,
            verifications,
            loadedTrackers,
            closeTrackers,
            completeTrackers,
            muteTrackers,
            unmuteTrackers,
            resumeTrackers,
            timeTrackers,
            percentTrackers,
            viewableTrackers,
            notViewableTrackers,
            viewUndeterminedTrackers,
            interactiveStartTrackers,
            creativeViewTrackers,
            adParameters,
            durationMillis,
            videoUrl,
            clickThroughUrl,
            simidUrl,
            adSystem,
            adConfig,
            vpaid,
            adId,
            creativeId,
            selectedCompanion,
            skipOffset
        )
    }
}
