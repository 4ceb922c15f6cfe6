package com.eltetor.mobileadssdk.internal;

/**
 * Boxes an int value
 */
public final class IntBox {

    public final int value;

    /**
     * The value is fixed at construction because the field is final.
     */
    public IntBox(int value) {
        this.value = value;
    }
}
