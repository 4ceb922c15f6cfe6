/* Stand-in for the OM SDK (Open Measurement), which is not served: only the members the SDK calls, holding plain state. */
package com.iab.omid.library.bidstack.adsession;

import com.iab.omid.library.bidstack.adsession.media.VastProperties;

public class AdEvents {
    protected AdSession session;

    public static AdEvents createAdEvents(AdSession session) {
        AdEvents events = new AdEvents();
        events.session = session;
        return events;
    }

    /**
     * Recorded even when the session is not started or already finished, where the OM SDK throws.
     */
    public void impressionOccurred() {
        session.events.add("impressionOccurred");
    }

    public void loaded(VastProperties properties) {
        session.events.add("loaded");
    }
}
