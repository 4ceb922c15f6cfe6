/*
 * Signals that the SDK configuration cache file couldn't be obtained. Has a fixed message.
 */
package com.eltetor.mobileadssdk.internal;

public final class ConfigCacheFileException
extends AdException {
    public ConfigCacheFileException() {
        super("Couldn't get sdk configuration cache file", null);
    }
}
