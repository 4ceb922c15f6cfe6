package com.eltetor.mobileadssdk.internal

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class ByteWriteAction(
    private val key: String,
    private val data: ByteArray
) :
    Lambda<Unit>(1), Function1<AssetCache, Unit> {

    override fun invoke(fileIo: AssetCache) {
        // A null editor skips the write; the stream is closed before commit so the stored bytes
        // are complete.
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
