/*
 * Empty final class with no fields or methods.
 */
package com.eltetor.mobileadssdk.internal;

public final class UnusedMarker {
}
