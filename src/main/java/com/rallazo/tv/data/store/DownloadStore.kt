/*
 * Persists download records and folders in downloads.json and republishes each as its own
 * StateFlow, next to two in-memory flows: the completed records whose file is gone, and per-track
 * progress. Every change goes through save, which writes the file through JsonFileStore.edit and
 * then updates records, folders and the missing set in that order. A file lives under
 * downloadRoot/folderID/fileName unless its record names its own base directory. Records that
 * carry a safUri are never checked on disk.
 */
package com.rallazo.tv.data.store

import android.content.Context
import com.rallazo.tv.data.model.DownloadFolder
import com.rallazo.tv.data.model.DownloadRecord
import com.rallazo.tv.data.model.DownloadStatus
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable

@Serializable
data class DownloadData(
    val records: Map<String, DownloadRecord> = emptyMap(),
    val folders: List<DownloadFolder> = listOf(DownloadFolder("default", "默认")),
)

/** Download records by track id, the folders, and the files under [downloadRoot]. */
class DownloadStore(context: Context) :
    JsonFileStore<DownloadData>(context, "downloads.json", DownloadData.serializer(), DownloadData()) {
    /**
     * Uses external app storage when there is one and internal files otherwise, because
     * getExternalFilesDir returns null when external storage is unavailable.
     */
    val downloadRoot = File(context.getExternalFilesDir(null) ?: context.filesDir, "downloads")
    private val _records = MutableStateFlow(state.value.records)
    val records: StateFlow<Map<String, DownloadRecord>> = _records
    private val _folders = MutableStateFlow(state.value.folders)
    val folders: StateFlow<List<DownloadFolder>> = _folders
    private val _missing = MutableStateFlow(emptySet<String>())
    /** Completed records whose file is gone. */
    val missingDownloads: StateFlow<Set<String>> = _missing
    private val _progress = MutableStateFlow(emptyMap<String, Float>())
    val progress: StateFlow<Map<String, Float>> = _progress

    /**
     * Computed once at start, so a file deleted while the app was closed shows as missing at once.
     */
    init { refreshMissing() }

    /** The local file of a record. */
    fun fileOf(r: DownloadRecord) = File(File(r.baseDir ?: downloadRoot.absolutePath, r.folderID), r.fileName)

    /**
     * Only completed records without a safUri are checked on disk. A completed record whose file
     * was removed adds its track id; a failed record never does.
     */
    fun refreshMissing() {
        _missing.value = _records.value.values
            .filter { it.status == DownloadStatus.COMPLETED && it.safUri == null && !fileOf(it).exists() }
            .map { it.track.id }.toSet()
    }

    private fun save(change: (DownloadData) -> DownloadData) {
        val d = edit(change)
        _records.value = d.records
        _folders.value = d.folders
        refreshMissing()
    }

    fun createFolder(name: String): DownloadFolder {
        val folder = DownloadFolder(UUID.randomUUID().toString(), name)
        save { it.copy(folders = it.folders + folder) }
        return folder
    }

    /**
     * Records are keyed by track id, so a new record replaces any earlier one for the same track.
     */
    fun addRecord(record: DownloadRecord) = save { it.copy(records = it.records + (record.track.id to record)) }

    /**
     * When no record exists for trackId, the data stays as it is but the file is still rewritten.
     * The change receives the current record.
     */
    fun update(trackId: String, change: (DownloadRecord) -> DownloadRecord) = save { d ->
        val r = d.records[trackId] ?: return@save d
        d.copy(records = d.records + (trackId to change(r)))
    }

    /**
     * Kept only in memory. Nothing here removes an entry, so a finished track keeps its last
     * value.
     */
    fun publishProgress(trackId: String, p: Float) { _progress.value = _progress.value + (trackId to p) }
}
