/*
 * Works as a callback that fills an OmidMediaSession with an Open Measurement ad session, ad
 * events and media events for a VAST video ad. When the Open Measurement SDK is active and the ad
 * has verifications, it builds a video session configuration, reads the measurement script from a
 * raw resource, turns each verification into a script resource and creates the session from them.
 * A verification without a script is reported through its not-executed trackers and dropped. If
 * the SDK is inactive or there are no verifications, the media session is left untouched.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.R
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import com.eltetor.mobileadssdk.common.BMALog
import com.iab.omid.library.bidstack.Omid
import com.iab.omid.library.bidstack.adsession.AdEvents
import com.iab.omid.library.bidstack.adsession.AdSession
import com.iab.omid.library.bidstack.adsession.AdSessionConfiguration
import com.iab.omid.library.bidstack.adsession.AdSessionContext
import com.iab.omid.library.bidstack.adsession.CreativeType
import com.iab.omid.library.bidstack.adsession.ImpressionType
import com.iab.omid.library.bidstack.adsession.Owner
import com.iab.omid.library.bidstack.adsession.Partner
import com.iab.omid.library.bidstack.adsession.VerificationScriptResource
import com.iab.omid.library.bidstack.adsession.media.MediaEvents
import java.net.URL

internal class OmidSessionSetup(
    val activity: FullscreenAdActivity,
    val vastAdModel: VastAdModel
) : (OmidMediaSession) -> Unit {

    override fun invoke(mediaSession: OmidMediaSession) {
        // Without an active SDK, nothing is created, so the media session's fields keep their
        // previous values.
        if (!Omid.isActive()) {
            return
        }

        if (vastAdModel.verifications.isNotEmpty()) {
            val creativeType = CreativeType.VIDEO
            val impressionType = ImpressionType.BEGIN_TO_RENDER
            val owner = Owner.NATIVE

            val sessionConfig = AdSessionConfiguration.createAdSessionConfiguration(
                creativeType,
                impressionType,
                owner,
                if (creativeType == CreativeType.NATIVE_DISPLAY) Owner.NONE else owner,
                false
            )

            val partner = Partner.createPartner("Eltetor", "2.5.0")

            // The whole raw resource is read into one string and passed as the measurement script
            // content. use closes the reader even if reading fails.
            val omidResource = activity.resources.openRawResource(R.raw.omsdk_v1).bufferedReader().use { it.readText() }

            val scripts = vastAdModel.verifications.mapNotNull {
                // Reports the failure reason per verification, so one ad can both report missing
                // scripts and still open a session with the remaining verifications.
                val jsResource = it.javaScriptResource ?: run {
                    // Report that the verification could not run because its script is missing
                    VastTracker.launchVastTracking(
                        it.verificationNotExecutedTrackers,
                        vastAdModel,
                        null,
                        VerificationFailureReason.MISSING_SCRIPT
                    )

                    return@mapNotNull null
                }

                val vendor = it.vendor
                val parameters = it.verificationParameters

                // Parameters are attached only when vendor and parameters are both non-empty. If
                // the vendor is set but the parameters are null, the vendor is dropped and a
                // parameterless resource is made.
                if (vendor != null && vendor.isNotEmpty() && parameters != null && parameters.isNotEmpty()) {
                    VerificationScriptResource.createVerificationScriptResourceWithParameters(
                        vendor,
                        URL(jsResource),
                        parameters
                    )
                } else {
                    VerificationScriptResource.createVerificationScriptResourceWithoutParameters(URL(jsResource))
                }
            }

            // Both trailing arguments are null, so no content URL or custom reference data goes to
            // the session context.
            val context = AdSessionContext.createNativeAdSessionContext(
                partner,
                omidResource,
                scripts,
                null,
                null
            )

            // The ad session has to be assigned first because the ad events and media events below
            // are both created from it.
            mediaSession.adSession = AdSession.createAdSession(sessionConfig, context)
            mediaSession.adEvents = AdEvents.createAdEvents(mediaSession.adSession)
            mediaSession.mediaEvents = MediaEvents.createMediaEvents(mediaSession.adSession)

            return
        }

        // Reached only when verifications is empty.
        BMALog.d("BMAS:OMID", "No ad verification data")
    }
}
