package com.eltetor.mobileadssdk.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class AdLoadCoroutine(
    private val adModel: VastAdModel,
    private val loaders: ArrayList<MediaLoader?>,
) {
    // Caches a static image resource (if any) alongside the media preload and returns the preload result.
    suspend fun load(scope: CoroutineScope): Any? {
        var imageDeferred: Deferred<*>? = null
        val resource = adModel.skipOffset?.vastResource
        // Only a static image resource is cached; other creative types skip that step.
        if (resource?.type == CreativeType2.STATIC_RESOURCE && resource.resourceKind == ResourceKind.IMAGE) {
            imageDeferred = scope.async {
                CacheStaticResource(resource)
            }
        }
        val videoDeferred = scope.async {
            PreloadVideoTask(loaders)
        }
        // Both tasks run concurrently, but the image is awaited first, so its failure surfaces
        // before the video result.
        imageDeferred?.await()
        return videoDeferred.await()
    }
}
