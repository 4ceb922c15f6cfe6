/*
 * Caches a companion's image for later display: run() skips anything but a non-empty static image
 * resource, then loads it through AssetCache with LoadResourceCoroutine on the IO dispatcher.
 */
package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CacheStaticResource(private val resource: CompanionResource) {

    suspend fun run() {

        val imageLoader = AssetCache

        with(resource) {
            if (type != CreativeType.STATIC_RESOURCE) return

            if (staticResourceType != ResourceKind.IMAGE) return

            if (resource.isEmpty()) return

            withContext(Dispatchers.IO) {
                LoadResourceCoroutine(
                    urlKey = resource,
                    contentFetcher = imageLoader,
                ).run()
            }
        }
    }
}
