/*
 * Signals that EventBus onReceive handling failed. Has a fixed message.
 */
package com.eltetor.mobileadssdk.internal;

public final class EventBusReceiveException
extends AdException {
    
	public EventBusReceiveException() {
        super("EventBus onReceive failed", null);
    }
}
