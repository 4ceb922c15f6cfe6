/* Stand-in for the OM SDK (Open Measurement), which is not served: only the members the SDK calls, holding plain state. */
package com.iab.omid.library.bidstack.adsession;

public class Partner {
    public String name;
    public String version;

    public static Partner createPartner(String name, String version) {
        // An empty or null name or version passes here; the OM SDK throws on it.
        Partner partner = new Partner();
        partner.name = name;
        partner.version = version;
        return partner;
    }
}
