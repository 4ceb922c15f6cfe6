/*
 * Supplies a string value on demand through a single getter.
 */
package com.eltetor.mobileadssdk.internal;

public interface ValueProvider {
    String getValue();
}
