/*
 * Builds the view for a VAST companion resource, filling the whole frame. A static image resource
 * becomes an image view; anything else is wrapped as HTML and loaded into a web view. A touch on
 * either view passes its point to the click listener with a null URL, and image load errors go to
 * the error listener.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.Point
import android.widget.FrameLayout
import com.eltetor.mobileadssdk.adviews.FullscreenAdActivity

internal abstract class VastResourceView(
    context: FullscreenAdActivity,
    private val vastResource: VastResource,
    internal val clickListener: (String?, Point?) -> Unit,
    internal val errorListener: (String?) -> Unit
) : FrameLayout(context) {

    init {
        val resourceView = if (
            vastResource.type == CreativeType.STATIC_RESOURCE &&
            vastResource.staticResourceType == ResourceKind.IMAGE
        ) {
            ImageUrlView(context, vastResource.resource).apply {
                setImageOnTouchListener { point -> clickListener(null, point) }
                setErrorListener(errorListener)
            }
        } else {
            AdWebView(context).apply {
                setWebViewOnTouchListener { _, point ->
                    clickListener(null, point)
                }
                val htmlResource = getHtmlResource()
                // The load timer starts just before the page load, and its timeout listener is set
                // right after.
                loadTimer.start()
                loadDataWithBaseURL(baseUrl, htmlResource, "text/html", "UTF-8", null)
                setOnLoadTimeoutListener(ErrorForwarder(this@VastResourceView))
            }
        }
        resourceView.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        addView(resourceView)
    }

    /**
     * HTML resources are used as they are, JavaScript static resources become a script tag, and
     * iframe resources become a borderless iframe sized from the resource width and height; any
     * other static kind falls through to null and yields an empty page.
     */
    private fun getHtmlResource(): String = when (vastResource.type) {
        CreativeType.HTML_RESOURCE -> vastResource.resource
        CreativeType.STATIC_RESOURCE -> if (vastResource.staticResourceType == ResourceKind.JAVASCRIPT) {
            """<script src="${vastResource.resource}"></script>"""
        } else {
            null
        }
        CreativeType.IFRAME_RESOURCE -> """<iframe frameborder="0" scrolling="no" 
                marginheight="0" marginwidth="0" style="border: 0px; margin: 0px;" 
                width="${vastResource.width}" height="${vastResource.height}" src="${vastResource.resource}"></iframe>""".trimIndent()
    } ?: ""

}
