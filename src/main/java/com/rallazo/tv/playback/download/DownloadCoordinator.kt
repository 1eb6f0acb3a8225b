/*
 * Runs downloads for tracks whose records already exist in DownloadStore. The steps are: resolve a
 * URL at the chosen quality through the source script, pick a file name that is free in the
 * record's folder, stream the file while reporting progress, write tags, and mark the record
 * complete, copying the file into the device folder from Settings when one is set. Any error other
 * than cancellation marks the record failed with its message. runDownload needs the track's record
 * to exist before it is called.
 */
package com.rallazo.tv.playback.download

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import com.rallazo.tv.data.model.DownloadRecord
import com.rallazo.tv.data.model.DownloadStatus
import com.rallazo.tv.data.model.Quality
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.data.model.TrackDetails
import com.rallazo.tv.data.store.DownloadStore
import com.rallazo.tv.data.store.SettingsStore
import com.rallazo.tv.source.ScriptResolver
import com.rallazo.tv.source.catalog.CatalogHttp
import com.rallazo.tv.source.catalog.DetailFetcher
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey

/** Queues downloads: resolve, fetch with progress, name, tag, complete or mark failed. */
class DownloadCoordinator(
    val store: DownloadStore,
    private val resolver: ScriptResolver,
    private val http: CatalogHttp,
    val detailFetcher: DetailFetcher?,
    val scope: CoroutineScope,
    private val context: Context,
    private val settings: SettingsStore,
) {
    /**
     * Read by downloadAll. A DOWNLOADING record with no active job here, such as one left over
     * from an earlier process, counts as not busy and is started again.
     */
    val jobs = mutableMapOf<String, Job>()

    /** Starts the tracks not downloading nor downloaded (at this quality, when asked); returns how many. */
    fun downloadAll(tracks: List<Track>, quality: Quality, folderId: String, redownloadOnQualityChange: Boolean): Int {
        // Refreshed first so files deleted since the last check count as not done.
        store.refreshMissing()
        return tracks.count { t ->
            val r = store.records.value[t.id]
            val busy = r?.status == DownloadStatus.DOWNLOADING && jobs[t.id]?.isActive == true
            // Done means completed, with the file present and, when redownloadOnQualityChange is
            // set, at the same quality. A 128k download asked for again at 320k restarts only when
            // that flag is on.
            val done = r?.status == DownloadStatus.COMPLETED && t.id !in store.missingDownloads.value &&
                !(redownloadOnQualityChange && r.quality != quality)
            // Each started track adds one to the returned count.
            if (!busy && !done) start { startDownload(r, t, quality, folderId) }
            !busy && !done
        }
    }

    fun redownload(trackId: String) {
        val r = store.records.value[trackId] ?: return
        // Uses the record's own track, quality and folder, not the current settings.
        start { startDownload(r, r.track, r.quality, r.folderID) }
    }

    /**
     * UNDISPATCHED runs the block on the calling thread up to its first suspension, so its first
     * steps happen before this call returns.
     */
    private fun start(block: suspend () -> Unit) { scope.launch(start = CoroutineStart.UNDISPATCHED) { block() } }

    suspend fun runDownload(track: Track, quality: Quality) {
        try {
            val resolved = resolver.resolve(track, quality)
            // Takes the last extension of the URL's path if it is 2 to 5 characters long,
            // otherwise mp3. "…/a.flac?x=1" gives flac.
            val ext = resolved.url.substringBefore('?').substringAfterLast('.', "mp3").takeIf { it.length in 2..5 } ?: "mp3"
            // Characters that common file systems reject become underscores: artist "AC/DC" with
            // name "Q?" gives "AC_DC - Q_.mp3".
            fun fileName(tail: String) = "${track.artist} - ${track.name}$tail.$ext".replace(Regex("[\\\\/:*?\"<>|]"), "_")
            // A name that another record of the folder holds gets this track's source key before the extension.
            val folderId = store.records.value.getValue(track.id).folderID
            // Only other tracks' records count, so downloading the same track again reuses its own
            // name and overwrites its file.
            val taken = store.records.value.values.any { it.track.id != track.id && it.folderID == folderId && it.fileName == fileName("") }
            store.update(track.id, SetFileName { fileName(if (taken) " (${track.source.key})" else "") })
            // The record is read back after the update so the path uses the name just stored.
            val dest = store.fileOf(store.records.value.getValue(track.id))
            http.download(resolved.url, dest, ProgressPublisher(this, track))
            // A failed details lookup gives null instead of failing the download.
            embedTagsStep(track, dest, runCatching { fetchDetails(track) }.getOrNull())
            val folder = settings.settings.value.localFolder
            // The local file is kept either way. When a device folder is set, the record also gets
            // the URI of the copy.
            store.update(track.id, if (folder == null) CompleteRecord(resolved) else CompleteWithUri(resolved, copyTo(folder.persistedUriString, dest)))
        } catch (e: CancellationException) {
            // Rethrown so a cancelled download is not recorded as failed.
            throw e
        } catch (e: Exception) {
            store.update(track.id, MarkFailed(e.message ?: e.toString()))
        }
    }

    /**
     * Each field comes from details first and falls back to the track's own value. Lyrics are
     * written only when present. Runs on IO because it reads and rewrites the file.
     */
    suspend fun embedTags(track: Track, dest: File, details: TrackDetails?) = withContext(Dispatchers.IO) {
        val f = AudioFileIO.read(dest)
        val tag = f.tagOrCreateAndSetDefault
        tag.setField(FieldKey.TITLE, details?.title ?: track.name)
        tag.setField(FieldKey.ARTIST, details?.artist ?: track.artist)
        tag.setField(FieldKey.ALBUM, details?.album ?: track.album)
        details?.lyrics?.let { tag.setField(FieldKey.LYRICS, it) }
        f.commit()
    }

    /** Copies the file into the device folder picked in Settings; returns the copy's URI. */
    private suspend fun copyTo(treeUri: String, file: File): String = withContext(Dispatchers.IO) {
        // Throws when the picked tree cannot be opened; runDownload turns this into a failed
        // record.
        val dir = DocumentFile.fromTreeUri(context, Uri.parse(treeUri)) ?: error("无法访问下载目录")
        // The copy is created with the local file's name.
        val doc = dir.createFile("audio/*", file.name) ?: error("无法创建文件")
        context.contentResolver.openOutputStream(doc.uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
        doc.uri.toString()
    }

    /**
     * Removes only the local file. The record and any copy in the device folder remain.
     */
    fun deleteFile(record: DownloadRecord) { store.fileOf(record).delete() }
}
