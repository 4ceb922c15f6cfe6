package com.eltetor.mobileadssdk.internal;

/**
 * [TextSource] which always provides the same integer
 */
public final class IntTextSource
    implements TextSource {

    public final int value;

    public IntTextSource(int value) {
        this.value = value;
    }

    /**
     * Example: value 42 returns "42". A new string is built on every call.
     */
    @Override
    public final String getText() {
        return String.valueOf(value);
    }
}
