/*
 * Writes a byte array into the shared disk cache under the key hashed by AdViewUtils.sha256Hex,
 * and does nothing when the cache returns no editor.
 */
package com.eltetor.mobileadssdk.internal

internal class ByteWriteAction(
    private val key: String,
    private val data: ByteArray
) : (AssetCache) -> Unit {

    override fun invoke(assetCache: AssetCache) {
        AssetCache.cache.edit(
            AdViewUtils.sha256Hex(
                key
            )
        )?.let { editor ->
            editor.newOutputStream()
                .use { it.write(data) }
            editor.commit()
        }
    }
}
