/*
 * Gives subclasses mutable slots for an OMID ad session and its ad-events object. Both start as
 * null.
 */
package com.eltetor.mobileadssdk.internal;

import com.iab.omid.library.bidstack.adsession.AdEvents;
import com.iab.omid.library.bidstack.adsession.AdSession;

/**
 * Holds session related objects
 */
public abstract class AdSessionHolder {
    public AdSession adSession;
    public AdEvents adEvents;
}
