/*
 * Starts the media preload and, when the selected companion is a static image resource, an
 * image-caching job. Both run as async children of the caller's scope, so they proceed
 * concurrently. It waits for the image job first, discards its result, then returns whatever the
 * video preload yields.
 */
package com.eltetor.mobileadssdk.internal

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal class AdLoadCoroutine(
    private val adModel: VastAdModel,
    private val mediaFiles: ArrayList<MediaFile>,
) {
    // Caches a static image resource (if any) alongside the media preload and returns the preload result.
    suspend fun load(scope: CoroutineScope): Uri? {
        var imageDeferred: Deferred<*>? = null
        val resource = adModel.selectedCompanion?.vastResource
        if (resource?.type == CreativeType.STATIC_RESOURCE && resource.staticResourceType == ResourceKind.IMAGE) {
            imageDeferred = scope.async {
                CacheStaticResource(resource).run()
            }
        }
        val videoDeferred = scope.async {
            PreloadVideoTask(mediaFiles).run()
        }
        imageDeferred?.await()
        return videoDeferred.await()
    }
}
