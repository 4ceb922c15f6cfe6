/*
 * Keeps cached ad holders in memory, grouped by a hashed unit key, and mirrors each group to a
 * size-limited disk cache. On first access, the init block loads every disk snapshot and deletes
 * any entry that cannot be read or has nothing left after expired holders are dropped. popAd and
 * removeAd are both @Synchronized on the object, and both take a holder out through popAdInternal.
 * After every lookup on a known key, the remaining list is written back on the IO scope, or the
 * disk entry is deleted if the list is empty.
 */
package com.eltetor.mobileadssdk.internal

import com.eltetor.mobileadssdk.SdkCore
import com.eltetor.mobileadssdk.common.BMALog
import com.eltetor.mobileadssdk.common.adUnitsDir
import java.io.File
import java.io.ObjectInputStream
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object AdUnitCacheService {

    /**
     * A holder expires once timestamp + TTL < now. For example, a holder stamped at 1,000 ms is
     * still kept at 7,201,000 ms and dropped after that.
     */
    private const val TTL = 7_200_000L // 2 hours

    internal val cacheScope = CoroutineScope(Dispatchers.IO)
    internal val entriesByUnit = mutableMapOf<String, MutableList<AdModelHolder>>()
    internal val diskCache: DiskCache

    init {
        // SdkCore.appContext must be set before this object is first touched, or the !! throws and
        // initialization fails.
        val cacheDir = File(SdkCore.appContext!!.cacheDir.path + File.separator + adUnitsDir)
        // The size limit is 20 MiB (20 * 1024 * 1024 bytes).
        diskCache = DiskCache(cacheDir, 20 * 1024 * 1024L) // 20Mb
        val iterator = diskCache.snapshots()
        while (iterator.hasNext()) {
            // use closes each snapshot after loadEntry runs, even when loadEntry has removed that
            // entry through the iterator.
            iterator.next().use { snapshot -> loadEntry(iterator, snapshot) }
        }
    }

    private fun loadEntry(
        iterator: MutableIterator<CacheSnapshot>,
        snapshot: CacheSnapshot
    ) {
        // Unreadable entries are dropped from the disk cache
        val cached = try {
            // Only the first input of the snapshot is read. Any exception during deserialization
            // or the list cast becomes null.
            ObjectInputStream(snapshot.inputs[0]).use {
                it.readObject() as MutableList<AdModelHolder>
            }
        } catch (e: Exception) {
            null
        }

        if (cached == null) {
            iterator.remove()
            return
        }

        // The boundary case timestamp + TTL == now still counts as fresh here.
        val sanitized = cached.filter { it.timestamp + TTL >= System.currentTimeMillis() }.toMutableList()

        if (sanitized.isEmpty()) {
            iterator.remove()
            return
        }

        // The map key is the disk key, so it matches the sha256Hex(unitId) keys that popAdInternal
        // looks up.
        entriesByUnit[snapshot.key] = sanitized
    }

    @Synchronized
    fun removeAd(unitId: String, ad: AdModel?) {
        if (ad == null) return
        // This matches by model equality against any AdModel subtype, and it does nothing for a
        // null ad.
        popAdInternal(unitId, AdModel::class) { it.model == ad }
    }

    @Synchronized
    fun <T : AdModel> popAd(unitId: String, id: Int, kclass: KClass<T>): AdModel? {
        val adModel = popAdInternal(unitId, kclass, MatchesIdPredicate(id))

        BMALog.d(
            "BMAS:CACHE_SERVICE",
            "popAd unitId: $unitId, adIdentifier: $id, is adData returned: ${adModel != null}"
        )
        return adModel
    }

    internal fun <T : AdModel> popAdInternal(
        unitId: String,
        ofType: KClass<T>,
        predicate: (AdModelHolder) -> Boolean
    ): T? {
        val key = AdViewUtils.sha256Hex(unitId)
        var found: T? = null
        // An unknown key returns null without touching the disk.
        val holders = entriesByUnit[key] ?: return null
        val iterator = holders.listIterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // Expired holders met before the match are removed during the scan. Holders after the
            // match are not checked.
            if (next.timestamp + TTL < System.currentTimeMillis()) {
                iterator.remove()
                continue
            } else if (ofType.isInstance(next.model) && predicate.invoke(next)) {
                found = next.model as T
                iterator.remove()
                break
            }
        }

        // This persistence step runs even when nothing matched, because expired removals may have
        // changed the list.
        if (holders.isEmpty()) {
            entriesByUnit.remove(key)
            cacheScope.launch { diskCache.remove(key) }
        } else {
            val snapshot = holders.toMutableList()
            cacheScope.launch {
                // A copy taken under the lock is persisted, later and off it.
                PersistCacheCoroutine(key, snapshot).run()
            }
        }

        return found
    }
}
