/*
 * Holds the fallback log level used when the server gives none.
 */
package com.eltetor.mobileadssdk.internal

import android.util.Log

/**
 * DataDog log level sent by the server ("datadog"); an unknown level falls back to DEFAULT.
 */
internal enum class DefaultConfig(val level: Int) {
    DEFAULT(Log.INFO)
}
