/*
 * Ad exception with no cause, for a failed restore after process death.
 */
package com.eltetor.mobileadssdk.internal

internal class ProcessDeathRestoreException : AdException("FullscreenAdActivity couldn't restore after process death", null)
