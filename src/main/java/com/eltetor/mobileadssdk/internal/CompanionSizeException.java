package com.eltetor.mobileadssdk.internal;

/**
 * Thrown when the size of the companion ad is smaller than the minimum prescribed by the SDK.
 */
public final class CompanionSizeException
extends AdException {
    
    /**
     * The minimums of 300 by 250 are fixed in the text. A null width or height prints as "null".
     */
    public CompanionSizeException(Integer width, Integer height) {
        super("Unable to display companion ad. Min allowed width is " + 300 + 
              " and min allowed height is " + 250 + 
              " but companion width is " + width + 
              " and height is " + height, null);
    }
}
