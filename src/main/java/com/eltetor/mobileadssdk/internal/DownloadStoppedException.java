/*
 * Checked exception for a stopped download. It extends Exception directly, not AdException.
 */
package com.eltetor.mobileadssdk.internal;

public final class DownloadStoppedException
extends Exception {
    
    public DownloadStoppedException() {
        super("Downloading stopped");
    }
}
