/*
 * No-op error handler: a function value that ignores every call.
 */
package com.eltetor.mobileadssdk.internal

internal object DefaultErrorHandler : (() -> Unit) by {}
