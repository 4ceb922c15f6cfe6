/* Stand-in for the OM SDK (Open Measurement), which is not served: only the members the SDK calls, holding plain state. */
package com.iab.omid.library.bidstack.adsession;

import java.net.URL;

public class VerificationScriptResource {
    public String vendorKey;
    public URL resourceUrl;
    public String verificationParameters;

    public static VerificationScriptResource createVerificationScriptResourceWithParameters(String vendorKey,
            URL resourceUrl, String verificationParameters) {
        // No checks: the OM SDK rejects an empty vendor key or parameters and a null URL.
        VerificationScriptResource resource = createVerificationScriptResourceWithoutParameters(resourceUrl);
        resource.vendorKey = vendorKey;
        resource.verificationParameters = verificationParameters;
        return resource;
    }

    public static VerificationScriptResource createVerificationScriptResourceWithoutParameters(URL resourceUrl) {
        VerificationScriptResource resource = new VerificationScriptResource();
        resource.resourceUrl = resourceUrl;
        return resource;
    }
}
