/*
 * Escapes a string for a single- or double-quoted JavaScript literal by putting a backslash before
 * each quote and backslash.
 */
package com.eltetor.mobileadssdk.internal

/**
 * Backslash-escapes quotes and backslashes so a value fits in a quoted JavaScript string.
 */
internal object JsStringEscapes {
    fun replacement(s: String): String = "\\" + s

    val escapeReplacement: (MatchResult) -> CharSequence = { "\\" + it.value }
}

/**
 * For example, it's becomes it\'s, and a\b becomes a\\b.
 */
internal fun String.jsEscape(): String = replace(Regex("['\"\\\\]"), JsStringEscapes.escapeReplacement)
