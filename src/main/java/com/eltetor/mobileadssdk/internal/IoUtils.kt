/*
 * Closes streams while swallowing checked failures, and deletes files that must not remain.
 */
package com.eltetor.mobileadssdk.internal

import java.io.Closeable
import java.io.File
import java.io.IOException

internal object IoUtils {
    fun closeQuietly(closeable: Closeable) {
        try {
            closeable.close()
        } catch (e: RuntimeException) {
            throw e
        } catch (e: Exception) {
            // ignored
        }
    }

    fun deleteFile(file: File) {
        // A missing file counts as success.
        if (file.exists() && !file.delete()) {
            throw IOException()
        }
    }
}
