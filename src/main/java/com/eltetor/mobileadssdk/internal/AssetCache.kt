package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.SdkInitializer
import com.eltetor.mobileadssdk.common.cacheDir
import java.io.Closeable
import java.io.File

internal object AssetCache : Closeable {
    val cache =
        DiskCache(
            File(
                StringBuilder().apply {
                    append(SdkInitializer.appContext!!.cacheDir.path)
                    append(File.separator)
                    append(cacheDir)
                }.toString(),
            ),
            1024 * 1024 * 50L,
        )

    override fun close() = cache.close()
}
