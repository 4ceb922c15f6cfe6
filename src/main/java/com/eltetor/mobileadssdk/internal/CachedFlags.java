/*
 * Process-wide consent and child-directed flags. They stay null until some code assigns them.
 */
package com.eltetor.mobileadssdk.internal;

/**
 * Cached flags
 */
public abstract class CachedFlags {
    public static Boolean hasConsent;
    public static Boolean childDirected;
}
