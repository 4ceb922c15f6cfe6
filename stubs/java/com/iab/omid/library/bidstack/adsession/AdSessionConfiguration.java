/* Stand-in for the OM SDK (Open Measurement), which is not served: only the members the SDK calls, holding plain state. */
package com.iab.omid.library.bidstack.adsession;

public class AdSessionConfiguration {
    public CreativeType creativeType;
    public ImpressionType impressionType;
    public Owner impressionOwner;
    public Owner mediaEventsOwner;
    public boolean isolateVerificationScripts;

    public static AdSessionConfiguration createAdSessionConfiguration(CreativeType creativeType,
            ImpressionType impressionType, Owner impressionOwner, Owner mediaEventsOwner,
            boolean isolateVerificationScripts) {
        // No checks here: the OM SDK rejects null arguments and an impression owner of NONE.
        AdSessionConfiguration configuration = new AdSessionConfiguration();
        configuration.creativeType = creativeType;
        configuration.impressionType = impressionType;
        configuration.impressionOwner = impressionOwner;
        configuration.mediaEventsOwner = mediaEventsOwner;
        configuration.isolateVerificationScripts = isolateVerificationScripts;
        return configuration;
    }
}
