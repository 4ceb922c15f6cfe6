/*
 * Fetches a VAST XML document, follows wrapper redirects recursively until an inline ad is found,
 * and turns that ad into a VastAdModel. Control runs from loadVastAd into resolveWrapperChain,
 * which parses each response through requestXml and then either builds the ad with buildAd or
 * recurses through resolveWrapper; on the way back up, each wrapper level merges its own
 * impressions, trackers, verifications and companions into the finished model. The error-tracker
 * list is passed down the chain and grows at each level, and every failure point fires the
 * collected trackers with a VAST error code before throwing. wrapperDepth and wrapperIndex live on
 * the instance, so they describe the load in progress and are reported in logged and thrown
 * errors.
 */
package com.eltetor.mobileadssdk.internal

import android.net.Uri
import com.eltetor.mobileadssdk.common.BMALog
import com.eltetor.mobileadssdk.SdkCore
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.coroutineScope
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.coroutines.cancellation.CancellationException
import org.xml.sax.InputSource

internal class VastLoader {

    /**
     * Current nesting level: 0 for the first document, incremented for each wrapper followed and
     * restored when a wrapper fails or returns.
     */
    var wrapperDepth = 0
    /**
     * Index of the ad being examined in the most recently visited document, reported alongside the
     * depth in WrapperChainException.
     */
    var wrapperIndex = 0

    /**
     * Entry point; cancellation is rethrown unchanged so coroutine cancellation still propagates,
     * while any other failure is wrapped with the depth and ad index at which it happened.
     */
    suspend fun loadVastAd(
        vastUrl: String,
    ): VastAdModel = try {
        // Reset so a reused loader starts counting wrapper depth from the top-level document.
        wrapperDepth = 0
        resolveWrapperChain(vastUrl, ArrayList())
    } catch (exception: CancellationException) {
        throw exception
    } catch (throwable: Throwable) {
        throw WrapperChainException(wrapperDepth, wrapperIndex, throwable)
    }

    /**
     * Requests one VAST document and returns the first ad it can resolve; ads are tried in
     * document order, and only when none succeeds are the no-ad error trackers fired.
     */
    suspend fun resolveWrapperChain(
        vastUrl: String,
        errorTrackers: MutableList<VastTracker2>,
    ): VastAdModel {
        // requestXml fires the collected trackers itself for timeouts, HTTP errors, empty bodies
        // and parse errors.
        val doc = requestXml(vastUrl, errorTrackers)
        val adCount = doc.ads.size

        doc.ads.forEachIndexed { index, ad ->
            wrapperIndex = index
            // Ads with no sequence count as 0, so for example sequence null or 1 is tried, while
            // sequence 2 is skipped.
            if ((ad.sequence ?: 0) <= 1) {
                // An inline ad is taken before its wrapper is looked at, and the non-local return
                // ends the whole chain with this model.
                ad.inLine?.let { inline ->
                    return buildAd(inline, errorTrackers)
                }

                // Example: the top document is at depth 0 and the tenth nested wrapper response is
                // at depth 10; a wrapper found there fires WRAPPER_LIMIT_REACHED, while an inline
                // ad at that depth is still accepted because it was checked first.
                if (wrapperDepth >= 10) {
                    errorTrackers.fireTrackers(MacroOptions(errorCode = VastErrorCode.WRAPPER_LIMIT_REACHED))
                    throw WrapperRedirectLimitException()
                }

                ad.wrapper?.let { wrapper ->
                    val depth = wrapperDepth
                    val trackerCount = errorTrackers.size
                    try {
                        return resolveWrapper(wrapper, errorTrackers)
                    } catch (throwable: Throwable) {
                        // Only the failure of the last ad in the document is propagated
                        // (a cancellation or the wrapper limit aborts the whole chain)
                        if (index == adCount - 1 || throwable is CancellationException || throwable is WrapperRedirectLimitException) {
                            throw throwable
                        }
                        BMALog.w("BMAS", throwable = throwable)
                        // The next ad starts at this depth, without the failed chain's error URLs.
                        wrapperDepth = depth
                        // Removes the error URLs the failed chain appended, from its wrapper and
                        // any deeper levels, so they are not fired for a later ad.
                        errorTrackers.subList(trackerCount, errorTrackers.size).clear()
                    }
                }
            }
        }

        // Builds a new list, so this document's own error URLs are fired here without being added
        // to the list shared with other levels.
        val trackers = errorTrackers + doc.errors
        var exception: Throwable = VastNoAdTagException()
        var errorCode = VastErrorCode.NO_ADS
        // A depth above 0 means this document was reached through a wrapper, so an empty result is
        // reported as NO_VAST_RESPONSE instead of NO_ADS.
        if (wrapperDepth > 0) {
            errorCode = VastErrorCode.NO_VAST_RESPONSE
            exception = NoVastResponseException()
        }
        trackers.fireTrackers(MacroOptions(errorCode = errorCode))
        throw exception
    }

    /**
     * Performs the GET with a timeout and maps every outcome to either a parsed VastDocument or an
     * exception after firing the matching error code.
     */
    suspend fun requestXml(
        vastUrl: String,
        errorTrackers: MutableList<VastTracker2>,
    ): VastDocument {
        val response = try {
            // Each request gets its own 10 second limit, so a chain of wrappers can take longer
            // than that in total.
            withTimeout(REQUEST_TIMEOUT_MS) {
                RemoteGetAction(vastUrl).run()
            }
        } catch (exception: TimeoutCancellationException) {
            errorTrackers.fireTrackers(MacroOptions(errorCode = VastErrorCode.TIMEOUT))
            throw VastTimeoutException()
        } catch (exception: CancellationException) {
            throw exception
        } catch (throwable: Throwable) {
            errorTrackers.fireTrackers(MacroOptions(errorCode = VastErrorCode.REQUEST_FAILED))
            throw RequestFailedException(vastUrl, throwable)
        }

        // Integer division groups statuses by hundreds: 200 to 299 give 2 and continue, while 404
        // gives 4 and 500 gives 5 and are reported as HTTP errors.
        if (response.statusCode / 100 != 2) {
            errorTrackers.fireTrackers(MacroOptions(errorCode = VastErrorCode.NO_VAST_RESPONSE))
            throw HttpErrorException(
                response.statusCode,
                response.message,
                response.body ?: response.text
            )
        }

        // 204 passes the check above but carries no document, so it falls through to the no-fill
        // branch at the end.
        if (response.statusCode != 204) {
            // A non-204 success with a null or empty body skips parsing and is reported as a
            // VastResponseException below.
            if (!response.body.isNullOrEmpty()) {
                val xml = response.body
                return try {
                    // Removes the first processing instruction, such as an XML declaration, before
                    // parsing; because the dot does not match newlines, only an instruction on a
                    // single line is removed.
                    val cleaned = Regex("<\\?.*\\?>").replaceFirst(xml, "")
                    val factory = DocumentBuilderFactory.newInstance().apply {
                        // Coalescing joins CDATA sections with the surrounding text, so a URL
                        // wrapped in CDATA reads as a single text node.
                        isCoalescing = true
                        isExpandEntityReferences = false
                        // Never resolve external entities from the response
                        runCatching { setFeature("http://xml.org/sax/features/external-general-entities", false) }
                        runCatching { setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
                    }
                    val parsed = factory.newDocumentBuilder().parse(InputSource(StringReader(cleaned)))
                    // The document element is taken as the VAST root.
                    VastDocument(parsed.documentElement)
                } catch (exception: CancellationException) {
                    throw exception
                } catch (throwable: Throwable) {
                    errorTrackers.fireTrackers(MacroOptions(errorCode = VastErrorCode.XML_PARSING_ERROR))
                    throw XmlParseException(throwable)
                }
            }

            errorTrackers.fireTrackers(MacroOptions(errorCode = VastErrorCode.NO_VAST_RESPONSE))
            throw VastResponseException(
                response.statusCode,
                response.message,
                response.body ?: response.text
            )
        }

        // Reached only for status 204.
        errorTrackers.fireTrackers(MacroOptions(errorCode = VastErrorCode.NO_VAST_RESPONSE))
        throw NoFillException()
    }

    /**
     * Builds the model from an inline ad: tracking, the first linear creative, companions, a
     * playable media URL, skip and SIMID data, then icons and verifications.
     */
    suspend fun buildAd(
        ad: InlineAd,
        errorTrackers: MutableList<VastTracker2>,
    ): VastAdModel {
        val model = VastAdModel()
        model.adId = ad.adServingId
        model.impressions.addAll(ad.impressions)
        ad.applyTrackingEvents(model)

        // Takes the first creative that has a linear part, together with that creative's universal
        // ad id.
        val matchingCreative = ad.creatives
            .firstNotNullOfOrNull { creative ->
                creative.linear?.let { linear ->
                    linear to creative.universalAdId
                }
            }
            ?: run {
                // Fired before the inline ad's own error URLs are added, so only the trackers
                // collected from wrappers receive LINEAR_ERROR here.
                errorTrackers.fireTrackers(
                    MacroOptions(
                        universalAdId = ad.adServingId,
                        errorCode = VastErrorCode.LINEAR_ERROR,
                    )
                )
                throw LinearAdNotFoundException()
            }

        val (linearMedia, creativeId) = matchingCreative
        model.creativeId = creativeId
        model.adParameters = linearMedia.adParameters

        // From here on, the inline ad's error URLs are fired along with the wrapper ones and are
        // later copied into the model.
        errorTrackers.addAll(ad.errors)

        val mediaFiles = linearMedia.mediaFiles
        // Fails when there are no media files, or when both the video list and the interactive
        // creative list are empty; && binds tighter than ||.
        if (mediaFiles == null || mediaFiles.videos.isEmpty() && mediaFiles.interactiveCreativeFiles.isEmpty()) {
            errorTrackers.fireTrackers(MacroOptions(errorCode = VastErrorCode.LINEAR_ERROR))
            throw MediaFilesNotFoundException()
        }

        // Only video entries with a URL are kept; interactive creative files are used later only
        // for the SIMID URL.
        val pickedMediaFiles = linearMedia.mediaFiles!!
            .videos
            .filter { it.url != null }

        model.companions.addAll(buildCompanionAds(ad.creatives, errorTrackers, model))
        // The highest-scoring companion for the model's screen size is selected; it stays null
        // when no companion survived.
        model.selectedCompanion = model.companions.maxByOrNull { it.calculateScore(model.screenHeight, model.screenWidth) }

        // The loader tries the picked files and yields a cached Uri, or null when none was stored,
        // in which case a VPAID fallback is searched.
        val cachedUri: Uri? = coroutineScope {
            AdLoadCoroutine(model, ArrayList(pickedMediaFiles)).load(this)
        }

        if (cachedUri != null) {
            model.videoUrl = cachedUri.toString()
        } else {
            val screenWidth = ScreenUtils.getScreenWidth(SdkCore.appContext!!)
            val screenHeight = ScreenUtils.getScreenHeight(SdkCore.appContext!!)

            // Fall back to the VPAID file whose size is closest to the screen
            val interactiveFile = pickedMediaFiles
                .filter {
                    // Only VPAID entries with a script mime type and a URL qualify; among them the
                    // one with the smallest aspect-ratio distance to the screen wins.
                    it.apiFramework == "VPAID" && it.url != null && it.type in VastResource.scriptMimeTypes
                }
                .minByOrNull { VastMediaSelector.aspectRatioDistance(screenWidth, screenHeight, it.width, it.height) }
                ?.let { VpaidModel(it.width, it.height, it.url!!) }

            if (interactiveFile != null) {
                interactiveFile.extras = linearMedia.adParameters
                model.videoUrl = interactiveFile.vpaidUrl
                model.vpaid = interactiveFile
            }
        }

        // Checked after the cache and VPAID attempts, so an empty pick fails with LINEAR_ERROR
        // even though those steps ran.
        if (pickedMediaFiles.isEmpty()) {
            errorTrackers.fireTrackers(
                MacroOptions(
                    creativeId = creativeId,
                    universalAdId = ad.adServingId,
                    errorCode = VastErrorCode.LINEAR_ERROR,
                )
            )
            throw MediaUriEmptyException()
        }

        // Non-empty media that neither cached nor matched a VPAID file leaves no URL and is
        // reported as an unsupported media file.
        if (model.videoUrl == null) {
            errorTrackers.fireTrackers(
                MacroOptions(
                    creativeId = creativeId,
                    universalAdId = ad.adServingId,
                    errorCode = VastErrorCode.UNSUPPORTED_MEDIA_FILE,
                )
            )
            throw MissingMediaUrlException()
        }

        model.durationMillis = linearMedia.duration
        model.skipOffset = linearMedia.skipOffsetMillis
        // A SIMID file among the linear interactive files is preferred; otherwise the first SIMID
        // file found in the extensions is used.
        model.simidUrl = linearMedia.mediaFiles
            ?.interactiveCreativeFiles
            ?.firstOrNull { it.apiFramework == "SIMID" }
            ?.url
            ?: ad.extensions
                ?.extensions
                ?.mapNotNull { it.interactiveCreativeFile }
                ?.firstOrNull { it.apiFramework == "SIMID" }
                ?.url

        // Merged before any wrapper levels, so the inline click-through and icon are set first and
        // wrappers only fill them when empty.
        mergeLinearInto(linearMedia, model)
        // The model keeps the full chain of error URLs so later playback failures can fire them.
        model.errors.addAll(errorTrackers)
        model.verifications.addAll(ad.collectAdVerifications())
        return model
    }

    /**
     * Keeps companions of at least 300 by 250 and returns at most one per CreativeType, taken in
     * the enum's declaration order.
     */
    fun buildCompanionAds(
        creatives: List<Creative>,
        errorTrackers: MutableList<VastTracker2>,
        adModel: VastAdModel,
    ): ArrayList<VastCompanionAdModel> {
        val candidates = creatives
            .mapNotNull { it.companionAds }
            .flatMap { it.companions }
            .fold(mutableListOf<CompanionAd>()) { valid, companion ->
                val width = companion.width
                val height = companion.height

                // Example: 300 by 250 is kept, while 320 by 50 or a missing height fires
                // COMPANION_SIZE_ERROR and is only logged.
                if (width != null && height != null && width >= 300 && height >= 250) {
                    valid.add(companion)
                } else {
                    errorTrackers.fireTrackers(MacroOptions(errorCode = VastErrorCode.COMPANION_SIZE_ERROR))
                    BMALog.w(
                        "BMAS",
                        WrapperChainException(
                            wrapperDepth,
                            wrapperIndex,
                            CompanionSizeException(companion.width, companion.height)
                        ).message
                    )
                }

                valid
            }

        // For each creative type, the first size-valid companion offering that resource type is
        // used; the width and height are non-null because candidates passed the size check.
        return CreativeType.entries.mapNotNullTo(ArrayList()) { type ->
            candidates
                .firstNotNullOfOrNull { companion ->
                    companion.resource
                        .toResource<CompanionResource>(
                            type,
                            companion.width!!,
                            companion.height!!,
                            null,
                            null
                        )
                        ?.let { resource ->
                            VastCompanionAdModel(
                                companion.width,
                                companion.height,
                                resource,
                                companion.clickThroughUrl,
                                companion.clickTrackings,
                                companion.creativeViewEvents.toMutableList(),
                                adModel
                            )
                        }
                }
        }
    }

    /**
     * Follows a wrapper's tag URI one level deeper, then layers the wrapper's own tracking onto
     * the model returned from below.
     */
    suspend fun resolveWrapper(
        wrapper: VastWrapperAd,
        errorTrackers: MutableList<VastTracker2>,
    ): VastAdModel {

        // Added before following the redirect so failures deeper in the chain also fire this
        // wrapper's error URLs.
        errorTrackers.addAll(wrapper.errors)

        val vastUrl = wrapper.vastAdTagUri

        // A null or blank tag URI ends this wrapper with NO_AD_TAG_URI before any request is made.
        if (vastUrl.isNullOrBlank()) {
            errorTrackers.fireTrackers(MacroOptions(errorCode = VastErrorCode.NO_AD_TAG_URI))
            throw WrapperEmptyTagException()
        }

        // The decrement runs only on success; on failure the caller restores the depth from its
        // snapshot.
        wrapperDepth++
        val resolved = resolveWrapperChain(vastUrl, errorTrackers)
        wrapperDepth--

        return resolved.apply {
            // Runs on the way back up, so inner levels add their impressions and trackers before
            // outer wrappers.
            impressions.addAll(wrapper.impressions)
            wrapper.applyTrackingEvents(this)

            wrapper.creatives
                .mapNotNull { it.linear }
                .forEach { linear ->
                    mergeLinearInto(linear, this)
                }

            verifications.addAll(wrapper.collectAdVerifications())

            // Companions from a wrapper are used only when the inner ad supplied none.
            if (companions.isEmpty()) {
                companions.addAll(buildCompanionAds(wrapper.creatives, errorTrackers, this))
                selectedCompanion = companions.maxByOrNull { it.calculateScore(screenHeight, screenWidth) }
            } else {
                // Otherwise the click and creative-view trackers of each content-less wrapper
                // companion are added to every existing companion.
                companions.forEach { companion ->
                    wrapper.creatives
                        .mapNotNull { it.companionAds }
                        .flatMap { it.companions }
                        .filter { !it.hasContent }
                        .forEach { companionAd ->
                            companion.clickTrackers.addAll(companionAd.clickTrackings)
                            companion.creativeViewTrackers.addAll(companionAd.creativeViewEvents)
                        }
                }
            }
        }
    }

    companion object {

        private const val REQUEST_TIMEOUT_MS = 10_000L

        private const val DEFAULT_ICON_SIZE = 20

        // Builds the resource type requested by the caller; static resources need a supported mime type
        private inline fun <reified T> VastResourceSet.toResource(
            creativeType: CreativeType,
            width: Int,
            height: Int,
            xPosition: String?,
            yPosition: String?,
        ): T? {
            // For a static resource with a mime type, the value is discarded unless that type is
            // an image or script; other creative types keep resource kind NONE.
            var value = getResource(creativeType)
            var resourceKind = ResourceKind.NONE
            val resourceMimeType = this.creativeType
            if (creativeType == CreativeType.STATIC_RESOURCE && resourceMimeType != null) {
                if (resourceMimeType !in VastResource.imageMimeTypes && resourceMimeType !in VastResource.scriptMimeTypes) {
                    value = null
                }
                // Image mime types give IMAGE and everything else gives JAVASCRIPT; an unsupported
                // type still returns null because its value was cleared.
                resourceKind = if (resourceMimeType in VastResource.imageMimeTypes) {
                    ResourceKind.IMAGE
                } else {
                    ResourceKind.JAVASCRIPT
                }
            }
            if (value == null) {
                return null
            }
            // Only CompanionResource and IconResource can be built; any other requested type
            // yields null.
            return when (T::class) {
                CompanionResource::class -> CompanionResource(
                    value,
                    creativeType,
                    resourceKind,
                    width,
                    height
                ) as T

                IconResource::class -> IconResource(
                    value,
                    creativeType,
                    resourceKind,
                    width,
                    height,
                    xPosition,
                    yPosition
                ) as T

                else -> null
            }
        }

        /**
         * Verifications from extensions come first in the result, followed by those in the ad's
         * own verifications element; either part may be empty.
         */
        fun VastAdBase.collectAdVerifications(): List<VastAdVerificationModel> {
            val extensionVerifications = extensions?.extensions
                ?.mapNotNull { it.adVerifications }
                ?.flatMap { it.verifications }
                ?.map {
                    VastAdVerificationModel(
                        vendor = it.vendor,
                        javaScriptResource = it.javaScriptResource,
                        verificationNotExecutedTrackers = it.trackingEvents,
                        verificationParameters = it.verificationParameters
                    )
                }
                ?.toMutableList()
                ?: emptyList()
            val elementVerifications = verifications
                ?.verifications
                ?.map {
                    VastAdVerificationModel(
                        vendor = it.vendor,
                        javaScriptResource = it.javaScriptResource,
                        verificationNotExecutedTrackers = it.trackingEvents,
                        verificationParameters = it.verificationParameters
                    )
                }
                ?: emptyList()

            return extensionVerifications + elementVerifications
        }

        /**
         * Appends the viewable, not-viewable and view-undetermined URLs when the ad declares a
         * viewable impression; otherwise the model is unchanged.
         */
        fun VastAdBase.applyTrackingEvents(adModel: VastAdModel) {
            viewableImpression?.let { impression ->
                adModel.viewableTrackers.addAll(impression.viewableUrls)
                adModel.notViewableTrackers.addAll(impression.notViewableUrls)
                adModel.viewUndeterminedTrackers.addAll(impression.viewUndeterminedUrls)
            }
        }

        /**
         * Adds a linear's click and playback trackers to the model and sets the click-through and
         * icon only when they are still empty, so the first level merged keeps them.
         */
        fun mergeLinearInto(
            linear: VastLinear,
            adModel: VastAdModel,
        ) {
            adModel.clickTrackers.addAll(linear.clickTrackings)
            // As with icons, the inline click-through is merged first and wins.
            if (adModel.clickThroughUrl == null) adModel.clickThroughUrl = linear.clickThroughUrl

            linear.trackingEvents?.let { trackings ->
                adModel.timeTrackers.addAll(trackings.timeEvents)
                adModel.percentTrackers.addAll(trackings.percentEvents)
                adModel.pauseTrackers.addAll(trackings.pauseEvents)
                adModel.skipTrackers.addAll(trackings.skipEvents)
                adModel.completeTrackers.addAll(trackings.completeEvents)
                adModel.closeTrackers.addAll(trackings.closeEvents)
                adModel.muteTrackers.addAll(trackings.muteEvents)
                adModel.resumeTrackers.addAll(trackings.resumeEvents)
                adModel.unmuteTrackers.addAll(trackings.unmuteEvents)
                adModel.loadedTrackers.addAll(trackings.loadedEvents)
                adModel.interactiveStartTrackers.addAll(trackings.interactiveStartEvents)
            }

            if (adModel.adConfig == null) {
                // Prefer icons with a valid declared size, otherwise take any icon with the default size
                adModel.adConfig =
                    CreativeType.entries.firstNotNullOfOrNull { type ->
                        linear.icons
                            .filter { it.resource.getResource(type) != null }
                            .firstNotNullOfOrNull { icon ->
                                val width = icon.width
                                val height = icon.height
                                // Example: a 20 by 20 icon is accepted on the first pass, while 30
                                // by 30 or one with a missing size waits for the fallback pass,
                                // which forces 20 by 20.
                                if (width != null && width in 1..25 && height != null && height in 1..25) {
                                    icon.toIcon(adModel, false)
                                } else {
                                    null
                                }
                            }
                    }
                        ?: CreativeType.entries.firstNotNullOfOrNull { type ->
                            linear.icons
                                .filter { it.resource.getResource(type) != null }
                                .firstNotNullOfOrNull { icon ->
                                    icon.toIcon(adModel, true)
                                }
                        }
            }
        }

        /**
         * Builds an icon from the first creative type that yields a usable IconResource, or
         * returns null when none does.
         */
        fun VastIconParser.toIcon(
            adModel: VastAdModel,
            useDefaultSize: Boolean,
        ): VastIconModel? {
            // Example: with useDefaultSize false and width 16 the model width is 16; with width
            // null, or with useDefaultSize true, it is 20.
            val modelWidth = if (useDefaultSize) DEFAULT_ICON_SIZE else width ?: DEFAULT_ICON_SIZE
            val modelHeight = if (useDefaultSize) DEFAULT_ICON_SIZE else height ?: DEFAULT_ICON_SIZE

            return CreativeType.entries
                .firstNotNullOfOrNull { type ->
                    this.resource
                        .toResource<IconResource>(
                            type,
                            modelWidth,
                            modelHeight,
                            xPosition,
                            yPosition
                        )
                        ?.let {
                            // A missing offset or duration is stored as -1.
                            VastIconModel(
                                modelWidth,
                                modelHeight,
                                offset ?: -1L,
                                duration ?: -1L,
                                it,
                                this.clickTrackers,
                                this.clickThroughUrl,
                                this.viewTrackers,
                                adModel
                            )
                        }
                }
        }
    }
}
