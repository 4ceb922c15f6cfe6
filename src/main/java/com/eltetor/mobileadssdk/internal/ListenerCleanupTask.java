/*
 * Repeatedly prunes ListenerRegistry listeners that IsCollectedPredicate matches, using the
 * registry's handler to schedule the next pass.
 */
package com.eltetor.mobileadssdk.internal;

import java.util.Map;

/**
 * Prunes the listener registry and reschedules itself while entries remain
 */
public final class ListenerCleanupTask
    implements Runnable {

    @Override
    public final void run() {
        // The same map object that the registry locks on, so this pass does not interleave with
        // other synchronized registry access.
        Map map = ListenerRegistry.listeners;
        // Holding the map lock keeps the pruning and the emptiness check atomic.
        synchronized (map) {
            ListenerRegistry.removeListeners(IsCollectedPredicate.INSTANCE);
            // An empty map clears all pending handler posts, which ends the cycle. Otherwise the
            // task runs again in 300000 ms, five minutes.
            if (map.isEmpty()) {
                ListenerRegistry.handler.getValue().removeCallbacksAndMessages(null);
            } else {
                ListenerRegistry.handler.getValue().postDelayed(ListenerRegistry.cleanupTask, 300000L);
            }
        }
    }
}
