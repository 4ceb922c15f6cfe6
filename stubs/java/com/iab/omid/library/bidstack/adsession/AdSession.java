/* Stand-in for the OM SDK (Open Measurement), which is not served: only the members the SDK calls, holding plain state. */
package com.iab.omid.library.bidstack.adsession;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class AdSession {
    public final AdSessionConfiguration configuration;
    public final AdSessionContext context;
    /** What the session was told, in order: "sessionStart", "impressionOccurred", "start", "firstQuartile", ... */
    public final List<String> events = new ArrayList<>();
    public View adView;
    public final List<View> obstructions = new ArrayList<>();

    public AdSession() {
        this(null, null);
    }

    protected AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    /**
     * Made even if Omid was never activated and with null arguments, which the OM SDK rejects by
     * throwing.
     */
    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        return new AdSession(configuration, context);
    }

    public void start() {
        events.add("sessionStart");
    }

    public void finish() {
        events.add("sessionFinish");
    }

    public void registerAdView(View view) {
        adView = view;
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String reason) {
        obstructions.add(view);
    }
}
