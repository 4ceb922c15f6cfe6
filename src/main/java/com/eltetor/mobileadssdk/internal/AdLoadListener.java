/*
 * Ties one AdController and its VastAdModel to the load lifecycle. A successful load is dispatched
 * as AD_LOADED and starts VAST tracking. An error is reported as a load failure or a show failure,
 * depending on the controller's state at that moment.
 */
package com.eltetor.mobileadssdk.internal;

import android.util.Log;
import com.eltetor.mobileadssdk.AdController;

public final class AdLoadListener
extends AdListenerAdapter {
    public final AdController ad;
    public final VastAdModel vastAdModel;

    public AdLoadListener(AdController ad, VastAdModel vastAdModel) {
        this.ad = ad;
        this.vastAdModel = vastAdModel;
    }

    /**
     * Dispatches AD_LOADED under this ad's integer id, then starts VAST tracking for the model's
     * loaded trackers.
     */
    @Override
    public final void onLoaded() {
        ListenerRegistry.dispatchEvent(this.ad.adIdentifier.getValue(), AdEventType.AD_LOADED, null, Log.INFO, null);
        VastAdModel vastAdModel = this.vastAdModel;
        VastTracker.launchVastTracking(vastAdModel.getLoadedTrackers(), vastAdModel, null, null, null, null);
    }

    @Override
    public final void onAdError(String message, Throwable throwable) {
        AdState adState = this.ad.state;
        // Any state other than LOADED or SHOWING counts as a load failure and passes the fixed
        // value 6. Errors after loading count as show failures.
        if (adState != AdState.LOADED && adState != AdState.SHOWING) {
            this.ad.reportLoadFailure(message, 6, throwable);
        } else {
            this.ad.reportShowFailure(message, throwable);
        }
    }
}
