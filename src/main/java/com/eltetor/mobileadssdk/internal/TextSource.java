package com.eltetor.mobileadssdk.internal;

/**
 * Provides a text value.
 */
public interface TextSource {

    /**
     * Single supplier method. IntTextSource returns a fixed number as text.
     */
    String getText();
}
