/*
 * The kinds of VAST resource a companion or icon can be built from.
 */
package com.eltetor.mobileadssdk.internal

/**
 * The VAST resource element a companion or icon comes from, in order of preference.
 */
internal enum class CreativeType {
    STATIC_RESOURCE,
    HTML_RESOURCE,
    IFRAME_RESOURCE,
}
