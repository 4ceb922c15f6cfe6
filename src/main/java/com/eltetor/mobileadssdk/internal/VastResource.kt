/*
 * Serializable base value for one VAST creative resource, holding its content, creative type,
 * resource kind and pixel size. Equality and hashing both use all five fields, so equal resources
 * hash alike.
 */
package com.eltetor.mobileadssdk.internal

import java.io.Serializable
import java.util.Objects

internal abstract class VastResource(
        val resource: String,
        val type: CreativeType,
        val staticResourceType: ResourceKind,
        val width: Int,
        val height: Int
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        // Comparing javaClass rather than using an is-check means two different subclasses are
        // never equal, even with identical fields.
        if (javaClass != other?.javaClass) return false
        other as VastResource
        return resource == other.resource
                && type == other.type
                && staticResourceType == other.staticResourceType
                && width == other.width
                && height == other.height
    }

    override fun hashCode(): Int {
        return Objects.hash(resource, type, staticResourceType, width, height)
    }

    companion object {
        /**
         * Fixed MIME type lists on the companion, shared by every subclass.
         */
        val scriptMimeTypes = listOf(
                "application/javascript",
                "application/x-javascript",
                "text/javascript"
        )

        val imageMimeTypes = listOf(
                "image/jpeg",
                "image/jpg",
                "image/png",
                "image/bmp",
                "image/gif",
                "image/webp"
        )
    }
}
