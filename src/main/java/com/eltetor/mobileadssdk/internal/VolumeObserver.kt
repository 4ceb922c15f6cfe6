/*
 * When notified as a ContentObserver on the main looper, it reads the music stream volume and maps
 * it to a fraction of the range between min and max. The listener is called only when that
 * fraction differs from the last value reported. Any failure while reading is logged and not
 * thrown.
 */
package com.eltetor.mobileadssdk.internal

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity
import com.eltetor.mobileadssdk.common.BMALog

internal class VolumeObserver(
    activity: FullscreenAdActivity,
    private val volumeListener: VolumeChangeHandler,
) : ContentObserver(Handler(Looper.getMainLooper())) {

    private val audioManager =
        activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val maxVolume =
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    /**
     * Stays 0 below API 28, where getStreamMinVolume is not called.
     */
    private var minVolume = 0
    /**
     * -1 is outside the normalized range, so the first change is always reported.
     */
    private var lastVolume = -1f

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            minVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC)
        }
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)

        try {
            // With min 0, max 15 and current 6, volume is 6 / 15 = 0.4.
            val volume = (
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - minVolume
                    ) / (maxVolume - minVolume).toFloat()

            if (lastVolume != volume) {
                lastVolume = volume
                volumeListener.invoke(volume)
            }
        } catch (t: Throwable) {
            BMALog.log(Log.WARN, "BMAS", SettingsObserverException().message, t)
        }
    }
}
