/*
 * Process-wide registry of weakly held AdEventListeners grouped by integer key; every operation
 * locks on the listeners map. Cleared references stay in the lists until removeListeners drops
 * them. Each registration posts cleanupTask to the main looper to run five minutes later.
 */
package com.eltetor.mobileadssdk.internal

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

object ListenerRegistry {

    @JvmField internal val listeners = LinkedHashMap<Int, MutableList<WeakReference<AdEventListener>>>()
    @JvmField internal val handler = lazy { Handler(Looper.getMainLooper()) }
    @JvmField internal val cleanupTask = ListenerCleanupTask()

    fun containsListener(listener: AdEventListener): Boolean = synchronized(listeners) {
        listeners.values.any { list ->
            list.any { it.get() === listener }
        }
    }

    fun addListener(listener: AdEventListener, key: Int) {
        synchronized(listeners) {
            val ref = WeakReference(listener)
            // Adding the same listener twice under one key stores two references, so that listener
            // receives each event twice.
            listeners.getOrPut(key) { mutableListOf() }.add(ref)
            // Schedule a sweep of stale references.
            handler.value.postDelayed(cleanupTask, TimeUnit.MINUTES.toMillis(5))
        }
    }

    @JvmStatic
    fun dispatchEvent(key: Int, type: AdEventType, message: String? = null, severity: Int = Log.INFO, error: Throwable? = null) {
        val event = AdEvent(type, message, severity, error)
        synchronized(listeners) {
            val list = listeners[key] ?: return
            // Callbacks run on the caller's thread while the lock is held; cleared references are
            // skipped, and an unknown key dispatches nothing.
            list.forEach { it.get()?.onAdEvent(event) }
        }
    }

    @JvmStatic
    fun removeListeners(predicate: (WeakReference<AdEventListener>) -> Boolean) = synchronized(listeners) {
        val iterator = listeners.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            // A key whose list becomes empty is removed, so the map never keeps empty lists.
            entry.value.removeAll(predicate)
            if (entry.value.isEmpty()) {
                iterator.remove()
            }
        }
    }
}
