/*
 * AdException whose message names the event that could not be triggered and that keeps the given
 * cause.
 */
package com.eltetor.mobileadssdk.internal;

public final class EventTriggerException extends AdException {
    public EventTriggerException(String event, Throwable cause) {
        super("Couldn't trigger event " + event, cause);
    }
}
