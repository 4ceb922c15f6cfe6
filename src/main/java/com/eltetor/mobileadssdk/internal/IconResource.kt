/*
 * Adds icon placement strings to a VAST resource, and makes equality and hashing cover both
 * positions as well as the base fields.
 */
package com.eltetor.mobileadssdk.internal

import java.util.Objects

internal class IconResource(
    resource: String,
    type: CreativeType,
    staticResourceType: ResourceKind,
    width: Int,
    height: Int,
    val horizontalPosition: String?,
    val verticalPosition: String?
) : VastResource(resource, type, staticResourceType, width, height) {
    override fun equals(other: Any?): Boolean {
        return if (other === this) {
            true
        } else {
            // The exact class match means an object of any other class, a subclass included, never
            // equals an icon.
            if (other != null && other.javaClass == IconResource::class.java && super.equals(other)) {
                val icon = other as IconResource
                horizontalPosition == icon.horizontalPosition && verticalPosition == icon.verticalPosition
            } else {
                false
            }
        }
    }

    override fun hashCode(): Int {
        // Mixes the base hash with both positions, so equal icons get equal hashes.
        return Objects.hash(super.hashCode(), horizontalPosition, verticalPosition)
    }
}
