/*
 * Loads an image for a URL and shows it on the target view. It first reads the bytes from the
 * shared cache under the hashed URL key. If they are not there, it downloads them with an HTTP GET
 * limited to 10 seconds. It then decodes the bytes into a bitmap and sets it on the main thread.
 */
package com.eltetor.mobileadssdk.internal

import android.graphics.BitmapFactory
import com.eltetor.mobileadssdk.common.BMALog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

internal class CachedImageLoadCoroutine(
    private val urlKey: String,
    private val target: ImageUrlView
) {
    suspend fun load() {
        val imageData = AssetCache.runLogCatching {
            AssetCache.cache[AdViewUtils.sha256Hex(urlKey)]?.let { snapshot ->
                snapshot.inputs[0].use { it.readBytes() }
            }
        } ?: run {
            BMALog.d("BMAS", "Cache for url: $urlKey was not found")
            // withTimeoutOrNull returns null once 10,000 ms pass, and that null becomes
            // ImageDownloadTimeoutException.
            val response: HttpResponse<ByteArray> =
                withTimeoutOrNull(
                    10_000
                ) {
                    HttpRequestHelper.requestWithTimeout(
                        url = urlKey,
                        method = HttpMethod.GET,
                        body = null
                    )
                } ?: throw ImageDownloadTimeoutException(
                    10_000
                )

            // A response with a null body throws, carrying the response message and status code.
            response.body ?: throw ImageDownloadException(
                response.message,
                response.statusCode
            )
        }

        // the bitmap has to be set on the main thread
        withContext(Dispatchers.Main) {
            // decodeByteArray returns null for bytes it cannot decode, and that null is handed to
            // the target as is.
            val bitmap = BitmapFactory.decodeByteArray(
                imageData,
                0,
                imageData.size
            )
            target.setImageBitmap(bitmap)
        }
    }
}
