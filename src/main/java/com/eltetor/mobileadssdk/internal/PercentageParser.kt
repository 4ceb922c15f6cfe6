package com.eltetor.mobileadssdk.internal

/** @noinspection ALL*/
internal class PercentageParser(
    private val percentage: String,
    private val url: String?,
) : (TrackingEvents) -> VastFractionalProgressTracker? {
    override fun invoke(trackingEvents: TrackingEvents): VastFractionalProgressTracker? {
        // "25%" gives 0.25 and "150%" gives 1.5. Non-numeric text throws NumberFormatException.
        val parsed = percentage.replace("%", "").toFloat() / 100.0f

        // Negative fractions and a null url give null instead of a tracker.
        if (parsed >= 0.0f && url != null) {
            return VastFractionalProgressTracker(url, parsed)
        }

        return null
    }
}
