package com.eltetor.mobileadssdk.internal;

/**
 * Thrown when the Advertising ID couldn't be obtained
 */
public final class AdvertisingIdLookupException
    extends AdException {

    /**
     * Example: true and false give "IsLimitAdTrackingEnabled: true; adInfo.id != null: false".
     */
    public AdvertisingIdLookupException(boolean isLimitEnabled, boolean idPresent) {
        super("Failed to get Advertising ID. IsLimitAdTrackingEnabled: " + isLimitEnabled + "; adInfo" +
                ".id != null: " + idPresent, null);
    }
}
