/*
 * Mutable width and height pair with value equality. Two sizes with the same dimensions compare
 * equal and hash alike.
 */
package com.eltetor.mobileadssdk.internal;

/**
 * Defines a size
 *
 * @property width Sets the size element width
 * @property height Sets the size element height
 */
public final class AdSize {

    /**
     * Both fields can be reassigned. Doing so changes the hash code, so don't mutate a size that
     * is in use as a hash key.
     */
    public int width;
    
    public int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final String toString() {
        return "Size(" + "width=" + width
                + ", " + "height=" + height + ')';
    }


    @Override
    public final int hashCode() {
        int result = Integer.hashCode(width);
        // Combines the fields with multiplier 31. Width 300 and height 250 give 300*31+250 = 9550.
        result = result * 31 + Integer.hashCode(height);
        return result;
    }

    @Override
    public final boolean equals(Object any) {
        if (this == any) {
            return true;
        }
        if (!(any instanceof AdSize)) {
            return false;
        }
        AdSize other = (AdSize) any;
        return this.width == other.width
                && this.height == other.height;
    }
}
