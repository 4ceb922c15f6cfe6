/*
 * Calls setIframeSrc in the bridge's WebView with the given source, rewriting quotes and
 * backslashes through JsStringEscapes.escapeReplacement first.
 */
package com.eltetor.mobileadssdk.internal

internal class SetIframeSrcCoroutine(
    private val holder: SimidBridge,
    private val iframeSrc: String,
) {

    suspend fun execute() {
        holder.webView.evaluateScript(
            "setIframeSrc('${Regex("['\"\\\\]").replace(iframeSrc, JsStringEscapes.escapeReplacement)}')",
        )
    }
}
