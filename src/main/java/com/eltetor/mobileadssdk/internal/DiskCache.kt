/*
 * Stores values as files under a directory, keeps their total size bounded and evicts the least
 * recently used entries. Each public call runs initialize first, which replays the journal or
 * writes a fresh one. edit returns a DiskCacheEditor, completeEdit publishes or discards its file,
 * and get returns a snapshot of a published value. size and redundantOpCount are kept in step with
 * entries. When either passes its limit, cleanUp starts a background pass on the IO dispatcher.
 * Public operations synchronize on the instance.
 */
package com.eltetor.mobileadssdk.internal

import java.io.BufferedWriter
import java.io.Closeable
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.Writer
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A size-bounded LRU cache of files in [directory], one value per key. A journal file records each
 * edit (DIRTY), publish (CLEAN with the length), removal (REMOVE) and read (READ), so the entries
 * survive a restart. The journal is read on first use.
 */
internal class DiskCache(val directory: File, private val maxSize: Long) : Closeable {
    /**
     * Always 1, so only index 0 of the files and lengths is used. The count is written into the
     * journal header, and a journal with any other count is rejected.
     */
    val valueCount = 1
    private val journalFile = File(directory, JOURNAL_FILE)
    private val journalFileTmp = File(directory, "$JOURNAL_FILE.tmp")
    private val journalFileBackup = File(directory, "$JOURNAL_FILE.bkp")
    /**
     * Used only by cleanUp, so compaction and trimming run after the calling method has returned
     * and released the lock.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Sum of the lengths of published entries. processJournal, completeEdit and remove keep it
     * current.
     */
    private var size = 0L

    /** Access order, so the first entry is the least recently used. */
    val entries = LinkedHashMap<String, CacheEntry>(0, 0.75f, true)

    /** Null until initialized, and again after [close]. */
    var journalWriter: Writer? = null
    var initialized = false

    /** Set by [LockedOutputStream] when a write of the current edit fails. */
    var hasErrors = false
    /**
     * While either failure flag is set, edit refuses new edits and schedules a cleanup instead.
     * trimToSize clears the trim flag.
     */
    var mostRecentTrimFailed = false
    var mostRecentRebuildFailed = false
    /**
     * Journal lines beyond one per entry. For example, 10 replayed lines for 3 entries gives 7.
     */
    var redundantOpCount = 0

    @Synchronized
    fun initialize() {
        // Runs once; every public entry point calls it, so the first call of any of them loads the
        // journal.
        if (initialized) return
        // A backup left by an interrupted rebuild is used only when the journal itself is gone.
        if (journalFileBackup.exists()) {
            if (journalFile.exists()) journalFileBackup.delete() else journalFileBackup.renameTo(journalFile)
        }
        if (journalFile.exists()) {
            try {
                // The writer is opened only after replay succeeds. initialized is set only on
                // success or after a fresh rebuild.
                readJournal()
                processJournal()
                journalWriter = newJournalWriter()
                initialized = true
                return
            } catch (e: IOException) {
                // A corrupt journal drops the whole cache.
                journalWriter?.let { IoUtils.closeQuietly(it) }
                journalWriter = null
                entries.clear()
                size = 0
                // Deletes every cached file along with the journal, so no orphan files stay
                // behind. rebuildJournal recreates the directory.
                directory.deleteRecursively()
            }
        }
        // Reached when there is no journal or the journal was unreadable. It writes a header with
        // no entries.
        rebuildJournal()
        initialized = true
    }

    /**
     * Opens in append mode, so new lines follow the replayed ones instead of replacing them.
     */
    private fun newJournalWriter(): Writer =
        BufferedWriter(OutputStreamWriter(FileOutputStream(journalFile, true), StandardCharsets.US_ASCII))

    private fun readJournal() {
        LineReader(FileInputStream(journalFile), StandardCharsets.US_ASCII).use { reader ->
            val header = listOf(reader.readLine(), reader.readLine(), reader.readLine(), reader.readLine())
            if (header != listOf(MAGIC, VERSION, valueCount.toString(), "")) {
                throw IOException("unexpected journal header: $header")
            }
            var lineCount = 0
            while (true) {
                // LineReader ends the input with EOFException, which is the only normal way out of
                // this loop.
                val line = try {
                    reader.readLine()
                } catch (_: EOFException) {
                    break
                }
                readJournalLine(line)
                lineCount++
            }
            redundantOpCount = lineCount - entries.size
        }
    }

    private fun readJournalLine(line: String) {
        // A line reads "OP key [lengths]", for example "CLEAN abc 1024".
        val parts = line.split(' ')
        if (parts.size < 2) throw IOException("unexpected journal line: $line")
        val key = parts[1]
        // REMOVE with extra fields falls through to the else branch and throws.
        if (parts[0] == REMOVE && parts.size == 2) {
            entries.remove(key)
            return
        }
        val entry = entries.getOrPut(key) { CacheEntry(this, key) }
        when {
            parts[0] == CLEAN && parts.size == 2 + valueCount -> {
                entry.readable = true
                entry.currentEditor = null
                // For "CLEAN abc 1024", lengths becomes [1024]. A non-numeric length throws and
                // drops the cache.
                entry.lengths = LongArray(valueCount) {
                    parts[2 + it].toLongOrNull() ?: throw IOException("unexpected journal line: $line")
                }
            }
            // A DIRTY line with no CLEAN or REMOVE after it leaves an editor set, and
            // processJournal deletes that entry.
            parts[0] == DIRTY && parts.size == 2 -> entry.currentEditor = DiskCacheEditor(this, entry)
            // Only its effect on access order matters; getOrPut above already moved the key.
            parts[0] == READ && parts.size == 2 -> Unit
            else -> throw IOException("unexpected journal line: $line")
        }
    }

    /**
     * Counts the size of the published entries and drops the edits that never completed.
     */
    private fun processJournal() {
        // A temporary journal left by an interrupted rebuild is never used.
        IoUtils.deleteFile(journalFileTmp)
        val iterator = entries.values.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.currentEditor == null) {
                // Published entries add to size. For example, lengths [1024] adds 1024.
                size += entry.lengths.sum()
            } else {
                entry.currentEditor = null
                IoUtils.deleteFile(entry.cleanFiles[0])
                IoUtils.deleteFile(entry.dirtyFiles[0])
                iterator.remove()
            }
        }
    }

    /**
     * Writes a journal holding only the current entries, replacing the old one.
     */
    @Synchronized
    fun rebuildJournal() {
        // The old writer is closed before its file is renamed.
        journalWriter?.close()
        directory.mkdirs()
        BufferedWriter(OutputStreamWriter(FileOutputStream(journalFileTmp), StandardCharsets.US_ASCII)).use { writer ->
            writer.write("$MAGIC\n$VERSION\n$valueCount\n\n")
            for (entry in entries.values) {
                // An entry still being edited keeps only a DIRTY line, so a crash before
                // completeEdit drops it on the next load.
                if (entry.currentEditor != null) {
                    writer.write("$DIRTY ${entry.key}\n")
                } else {
                    writer.write("$CLEAN ${entry.key} ${entry.lengths.joinToString(" ")}\n")
                }
            }
        }
        // The old journal becomes the backup until the new one is in place, and initialize
        // restores it if a crash leaves no journal.
        if (journalFile.exists()) rename(journalFile, journalFileBackup)
        rename(journalFileTmp, journalFile)
        journalFileBackup.delete()
        journalWriter = newJournalWriter()
    }

    private fun rename(from: File, to: File) {
        // The target is deleted first so the rename can replace it. A failed rename throws
        // IOException.
        IoUtils.deleteFile(to)
        if (!from.renameTo(to)) throw IOException("rename failed: $from")
    }

    /**
     * Returns a snapshot of the published value for [key], or null. The caller closes it.
     */
    @Synchronized
    operator fun get(key: String): CacheSnapshot? {
        initialize()
        val snapshot = entries[key]?.snapshot() ?: return null
        // A READ line never survives compaction, so it counts as redundant straight away.
        redundantOpCount++
        journalWriter?.append("$READ $key\n")
        // Cleanup is launched in the background, and the snapshot is returned without waiting for
        // it.
        if (journalRebuildRequired()) cleanUp()
        return snapshot
    }

    /**
     * Returns an editor for [key], or null while another edit of it is open or the cache cannot be
     * written.
     */
    @Synchronized
    fun edit(key: String): DiskCacheEditor? {
        initialize()
        var entry = entries[key]
        // Only one editor per key; a second edit of the same key returns null until completeEdit
        // runs.
        if (entry?.currentEditor != null) return null
        if (mostRecentTrimFailed || mostRecentRebuildFailed) {
            cleanUp()
            return null
        }
        // Null after close, so edits then return null.
        val writer = journalWriter ?: return null
        // The DIRTY line is flushed before any file is written, so a crash leaves a trace to clean.
        writer.write("$DIRTY $key\n")
        writer.flush()
        if (entry == null) {
            entry = CacheEntry(this, key)
            entries[key] = entry
        }
        val editor = DiskCacheEditor(this, entry)
        entry.currentEditor = editor
        // Reset for each edit, so an error from an earlier edit does not carry over.
        hasErrors = false
        return editor
    }

    /**
     * Publishes the written value when [success], otherwise discards it.
     */
    @Synchronized
    fun completeEdit(editor: DiskCacheEditor, success: Boolean) {
        val entry = editor.entry
        // A stale or foreign editor throws IllegalStateException.
        check(entry.currentEditor == editor)
        val dirty = entry.dirtyFiles[0]
        // success without a dirty file counts as a failed edit.
        val published = success && dirty.exists()
        if (published) {
            val clean = entry.cleanFiles[0]
            rename(dirty, clean)
            val newLength = clean.length()
            // For example, size 5000 with old length 1000 and new length 1500 becomes 5500.
            size = size - entry.lengths[0] + newLength
            entry.lengths[0] = newLength
        } else {
            IoUtils.deleteFile(dirty)
        }
        // The DIRTY line written by edit no longer describes the entry.
        redundantOpCount++
        entry.currentEditor = null
        // A failed edit of an already published entry keeps the old value. A failed first edit
        // removes the entry and logs REMOVE.
        if (entry.readable || published) {
            entry.readable = true
            journalWriter?.write("$CLEAN ${entry.key} ${entry.lengths.joinToString(" ")}\n")
        } else {
            entries.remove(entry.key)
            journalWriter?.write("$REMOVE ${entry.key}\n")
        }
        journalWriter?.flush()
        // Eviction happens in the background, so size can exceed maxSize until that pass runs.
        if (size > maxSize || journalRebuildRequired()) cleanUp()
    }

    /**
     * Drops the published value for [key]. An entry that is being edited is kept.
     */
    @Synchronized
    fun remove(key: String): Boolean {
        initialize()
        val entry = entries[key] ?: return false
        // Returns false for an entry under edit, which also lets trimToSize skip it.
        if (entry.currentEditor != null) return false
        IoUtils.deleteFile(entry.cleanFiles[0])
        size -= entry.lengths[0]
        entry.lengths[0] = 0
        redundantOpCount++
        journalWriter?.apply {
            write("$REMOVE $key\n")
            flush()
        }
        entries.remove(key)
        if (journalRebuildRequired()) cleanUp()
        return true
    }

    @Synchronized
    fun snapshots(): MutableIterator<CacheSnapshot> {
        initialize()
        return DiskCacheIterator(this)
    }

    /**
     * Evicts the least recently used entries until the size is within the limit.
     */
    @Synchronized
    fun trimToSize() {
        // Iterates a copy in LRU order, so remove can change entries while the oldest are evicted
        // first.
        val iterator = entries.values.toList().iterator()
        while (size > maxSize && iterator.hasNext()) {
            remove(iterator.next().key)
        }
        mostRecentTrimFailed = false
    }

    /**
     * The journal is compacted once it holds 2000 lines that no longer describe an entry.
     */
    fun journalRebuildRequired() = redundantOpCount >= 2000 && redundantOpCount >= entries.size

    private fun cleanUp() {
        // FlushDiskCacheCoroutine runs on the IO dispatcher after the calling method has returned.
        scope.launch { FlushDiskCacheCoroutine(this@DiskCache).execute() }
    }

    @Synchronized
    override fun close() {
        // A second close returns here, because the writer was already cleared.
        if (journalWriter == null) return
        // Loops over a copy so any change abort makes to entries cannot break the iteration.
        for (entry in entries.values.toList()) {
            entry.currentEditor?.abort()
        }
        // Runs on the calling thread, unlike cleanUp.
        trimToSize()
        journalWriter?.close()
        journalWriter = null
    }

    companion object {
        const val JOURNAL_FILE = "journal"
        /**
         * The first header line. Changing it makes every existing journal fail the header check
         * and empties the cache.
         */
        const val MAGIC = "com.eltetor.mobileadssdk.DiskCache"
        const val VERSION = "1"
        const val CLEAN = "CLEAN"
        const val DIRTY = "DIRTY"
        const val REMOVE = "REMOVE"
        const val READ = "READ"

        @JvmField
        val NULL_OUTPUT_STREAM = NullOutputStream()
    }
}
