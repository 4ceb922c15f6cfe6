/*
 * Exposes one eagerly created instance through a static field. The class holds no state.
 */
package com.eltetor.mobileadssdk.internal;

public final class SharedInstance {
    public static final SharedInstance instance = new SharedInstance();
}
