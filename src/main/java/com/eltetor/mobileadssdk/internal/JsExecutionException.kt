/*
 * Ad exception naming the JavaScript that failed, with no cause.
 */
package com.eltetor.mobileadssdk.internal

class JsExecutionException(jsName: String) : AdException("JS: $jsName execution failed", null)
