package com.eltetor.mobileadssdk.internal;

/**
 * Thrown when images don't download within the given timeout
 */
public final class ImageDownloadTimeoutException
extends AdException {
    
    /**
     * Example: 5000 yields "Image downloading timed out after 5000ms".
     */
    public ImageDownloadTimeoutException(long imageTimeOut) {
        super("Image downloading timed out after " + imageTimeOut + "ms", null);
    }
}
