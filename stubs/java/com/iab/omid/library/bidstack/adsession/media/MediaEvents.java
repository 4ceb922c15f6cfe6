/* Stand-in for the OM SDK (Open Measurement), which is not served: only the members the SDK calls, holding plain state. */
package com.iab.omid.library.bidstack.adsession.media;

import com.iab.omid.library.bidstack.adsession.AdSession;

public class MediaEvents {
    protected AdSession session;

    public static MediaEvents createMediaEvents(AdSession session) {
        // No checks: the OM SDK throws unless the session's media events are natively owned and
        // not yet created.
        MediaEvents events = new MediaEvents();
        events.session = session;
        return events;
    }

    private void record(String event) {
        session.events.add(event);
    }

    public void start(float duration, float mediaPlayerVolume) {
        record("start");
    }

    public void firstQuartile() {
        record("firstQuartile");
    }

    public void midpoint() {
        record("midpoint");
    }

    public void thirdQuartile() {
        record("thirdQuartile");
    }

    public void complete() {
        record("complete");
    }

    public void pause() {
        record("pause");
    }

    public void resume() {
        record("resume");
    }

    public void skipped() {
        record("skipped");
    }

    public void volumeChange(float mediaPlayerVolume) {
        record("volumeChange");
    }

    public void adUserInteraction(InteractionType interactionType) {
        record("adUserInteraction");
    }
}
