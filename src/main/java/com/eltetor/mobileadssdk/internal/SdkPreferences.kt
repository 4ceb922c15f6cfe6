/*
 * Stores SDK flags and the SDK config in private shared preferences. The consent and
 * child-directed setters also copy their value into CachedFlags, so in-memory reads see it at
 * once.
 */
package com.eltetor.mobileadssdk.internal

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.eltetor.mobileadssdk.SdkCore
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

internal object SdkPreferences {
    /**
     * Created on first access to the object, which throws if SdkCore.appContext is not yet set.
     */
    val preferences: SharedPreferences? =
        SdkCore.appContext!!.getSharedPreferences(
            "eltetor_preferences",
            Context.MODE_PRIVATE
        )

    fun setHasConsent(hasConsent: Boolean) {
        // apply writes to disk asynchronously, while CachedFlags is updated at once.
        preferences?.edit()?.putBoolean("HAS_CONSENT", hasConsent)?.apply()
        CachedFlags.hasConsent = hasConsent
    }

    fun setChildDirected(childDirected: Boolean) {
        preferences?.edit()?.putBoolean("IS_CHILD_DIRECTED", childDirected)?.apply()
        CachedFlags.childDirected = childDirected
    }

    fun saveConfig(config: SdkConfig) {
        // Failures while serializing or storing the config are ignored.
        runCatching {
            val byteArrayOutputStream = ByteArrayOutputStream()
            ObjectOutputStream(byteArrayOutputStream).use { objectOutputStream ->
                objectOutputStream.writeObject(config)
                // Flushing first makes sure every serialized byte is in the buffer before it is
                // read.
                objectOutputStream.flush()

                // Preferences hold only strings, so the serialized bytes are Base64 encoded, and
                // DEFAULT wraps the output with line breaks.
                val serialized = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)

                preferences?.edit()
                    ?.putString("SDK_CONFIG", serialized)
                    ?.apply()
            }
        }
    }
}
