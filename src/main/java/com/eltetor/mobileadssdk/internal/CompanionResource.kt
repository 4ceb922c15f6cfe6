/*
 * A VastResource whose equals also requires the other object to be exactly this runtime class
 * before the VastResource comparison runs.
 */
package com.eltetor.mobileadssdk.internal

internal class CompanionResource(
    resource: String,
    type: CreativeType,
    staticResourceType: ResourceKind,
    width: Int,
    height: Int,
) : VastResource(resource, type, staticResourceType, width, height) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (this.javaClass != other?.javaClass) return false
        return super.equals(other)
    }
}
