/* Stand-in for the OM SDK (Open Measurement), which is not served: only the members the SDK calls, holding plain state. */
package com.iab.omid.library.bidstack;

import android.content.Context;

public class Omid {
    private static boolean active;
    private static long lastActivity;

    public static boolean isActive() {
        return active;
    }

    public static boolean activate(Context context) {
        // A null context gives false here; the OM SDK throws instead.
        active = context != null;
        return active;
    }

    public static void updateLastActivity() {
        lastActivity = System.currentTimeMillis();
    }
}
