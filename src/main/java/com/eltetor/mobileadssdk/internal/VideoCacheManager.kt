/*
 * Holds process-wide, lazily created Media3 objects for caching ad video. These are one database
 * provider, one SimpleCache capped at 100 MiB with LRU eviction, one HTTP data source factory, and
 * a cache-backed factory that reads the cache with HTTP upstream. ensureInitialized builds a
 * DownloadManager with six worker threads over the same cache and database, plus a DownloadCache
 * wrapping it. All methods are synchronized on the object and hand out shared instances, so the
 * first Context passed decides where the cache lives.
 */
package com.eltetor.mobileadssdk.internal

import android.content.Context
import androidx.media3.database.DatabaseProvider
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.DownloadManager
import java.io.File
import java.util.concurrent.Executors

internal object VideoCacheManager {
    private var databaseProvider: StandaloneDatabaseProvider? = null
    private var simpleCache: SimpleCache? = null
    private var httpDataSourceFactory: DefaultHttpDataSource.Factory? = null
    private var cacheDataSourceFactory: CacheDataSource.Factory? = null
    private var downloadManager: DownloadManager? = null
    private var videoDownloader: DownloadCache? = null

    @Synchronized
    fun getVideoDownloader(context: Context): DownloadCache {
        ensureInitialized(context)
        // ensureInitialized assigns videoDownloader together with downloadManager, so it is
        // non-null here.
        return videoDownloader!!
    }

    @Synchronized
    fun getDownloadManager(context: Context): DownloadManager {
        ensureInitialized(context)
        return downloadManager!!
    }

    @Synchronized
    fun getCacheDataSourceFactory(context: Context): CacheDataSource.Factory {
        if (cacheDataSourceFactory == null) {
            cacheDataSourceFactory = CacheDataSource.Factory()
                .setCache(getVideoCache(context))
                .setUpstreamDataSourceFactory(getHttpDataSourceFactory())
        }
        return cacheDataSourceFactory!!
    }

    @Synchronized
    fun ensureInitialized(context: Context) {
        // A null check on downloadManager alone guards both fields, because they are set together.
        if (downloadManager == null) {
            downloadManager = DownloadManager(
                context,
                getDatabaseProvider(context),
                getVideoCache(context),
                getHttpDataSourceFactory(),
                Executors.newFixedThreadPool(6)
            )
            videoDownloader = DownloadCache(context, getHttpDataSourceFactory(), downloadManager!!)
        }
    }

    @Synchronized
    fun getDatabaseProvider(context: Context): DatabaseProvider {
        if (databaseProvider == null) {
            databaseProvider = StandaloneDatabaseProvider(context)
        }
        return databaseProvider!!
    }

    @Synchronized
    fun getVideoCache(context: Context): Cache {
        // Media3 allows only one SimpleCache per directory at a time, so the instance is created
        // once and reused.
        if (simpleCache == null) {
            simpleCache = SimpleCache(
                File(context.cacheDir, "EltetorAdVideoCache"),
                LeastRecentlyUsedCacheEvictor((100 * 1024 * 1024).toLong()),
                getDatabaseProvider(context)
            )
        }
        return simpleCache!!
    }

    @Synchronized
    fun getHttpDataSourceFactory(): DataSource.Factory {
        if (httpDataSourceFactory == null) {
            httpDataSourceFactory = DefaultHttpDataSource.Factory()
        }
        return httpDataSourceFactory!!
    }
}
