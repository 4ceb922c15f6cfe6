/* Stand-in for the OM SDK (Open Measurement), which is not served: only the members the SDK calls, holding plain state. */
package com.iab.omid.library.bidstack.adsession;

import java.util.List;

public class AdSessionContext {
    public Partner partner;
    public String omidJsScriptContent;
    public List<VerificationScriptResource> verificationScriptResources;

    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent,
            List<VerificationScriptResource> verificationScriptResources, String contentUrl,
            String customReferenceData) {
        // contentUrl and customReferenceData are dropped and nothing is checked, unlike the OM
        // SDK.
        AdSessionContext context = new AdSessionContext();
        context.partner = partner;
        context.omidJsScriptContent = omidJsScriptContent;
        context.verificationScriptResources = verificationScriptResources;
        return context;
    }
}
