/*
 * Content kinds a static resource may hold.
 */
package com.eltetor.mobileadssdk.internal

/**
 * What a static resource holds, from its MIME type.
 */
internal enum class ResourceKind {
    NONE,
    IMAGE,
    JAVASCRIPT,
}
