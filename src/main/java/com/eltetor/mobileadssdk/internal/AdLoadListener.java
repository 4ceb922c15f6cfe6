package com.eltetor.mobileadssdk.internal;

import com.eltetor.mobileadssdk.BaseAd;

public final class AdLoadListener
extends AdListenerAdapter {
    public final BaseAd ad;
    public final VastAdModel vastAdModel;

    public AdLoadListener(BaseAd ad, VastAdModel vastAdModel) {
        this.ad = ad;
        this.vastAdModel = vastAdModel;
    }

    /**
     * Dispatches AD_LOADED under this ad's integer id, then starts VAST tracking for the model's
     * titles.
     */
    @Override
    public final void onLoaded() {
        ListenerRegistry.dispatchEvent(((Number) this.ad.adIdentifier.getValue()).intValue(), AdEventType.AD_LOADED, null, 4, null);
        VastAdModel vastAdModel = this.vastAdModel;
        VastTracker.launchVastTracking(vastAdModel.adTitles, vastAdModel, null, null, null, null, 30);
    }

    /**
     * Errors before the ad reaches LOADED or SHOWING count as load failures. Errors after that
     * count as show failures.
     */
    @Override
    public final void onAdError(String string, Throwable throwable) {
        AdState adState = this.ad.state;
        if (adState != AdState.LOADED && adState != AdState.SHOWING) {
            BaseAd.reportLoadFailure(this.ad, string, 0, throwable, 2);
        } else {
            this.ad.reportShowFailure(string, throwable);
        }
    }
}
