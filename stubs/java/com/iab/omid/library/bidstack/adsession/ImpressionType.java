/* Stand-in for the OM SDK (Open Measurement), which is not served: only the members the SDK calls, holding plain state. */
package com.iab.omid.library.bidstack.adsession;

/**
 * Only one of the OM SDK's impression types.
 */
public enum ImpressionType {
    BEGIN_TO_RENDER
}
