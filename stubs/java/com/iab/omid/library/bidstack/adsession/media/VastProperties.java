/* Stand-in for the OM SDK (Open Measurement), which is not served: only the members the SDK calls, holding plain state. */
package com.iab.omid.library.bidstack.adsession.media;

public class VastProperties {
    public boolean skippable;
    public float skipOffset;
    public boolean autoPlay;
    public Position position;

    public static VastProperties createVastPropertiesForSkippableMedia(float skipOffset, boolean autoPlay, Position position) {
        VastProperties properties = createVastPropertiesForNonSkippableMedia(autoPlay, position);
        properties.skippable = true;
        properties.skipOffset = skipOffset;
        return properties;
    }

    public static VastProperties createVastPropertiesForNonSkippableMedia(boolean autoPlay, Position position) {
        VastProperties properties = new VastProperties();
        properties.autoPlay = autoPlay;
        properties.position = position;
        return properties;
    }
}
