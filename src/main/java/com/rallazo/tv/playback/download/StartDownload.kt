/*
 * Sets up the record and initial progress before launching the job, so the job runs against state
 * that already exists.
 */
package com.rallazo.tv.playback.download

import com.rallazo.tv.data.model.DownloadRecord
import com.rallazo.tv.data.model.DownloadStatus
import com.rallazo.tv.data.model.Quality
import com.rallazo.tv.data.model.Track
import kotlinx.coroutines.launch

/** Deletes any prior file, stores a fresh record and queues the download. */
internal suspend fun DownloadCoordinator.startDownload(
    existing: DownloadRecord?,
    track: Track,
    quality: Quality,
    folderId: String,
) {
    existing?.let { deleteFile(it) }
    // fileName starts empty, and baseDir is the store's download root at call time.
    val placeholder = DownloadRecord(
        track = track, quality = quality, fileName = "",
        status = DownloadStatus.DOWNLOADING, folderID = folderId,
        baseDir = store.downloadRoot.absolutePath,
    )
    store.addRecord(placeholder)
    store.publishProgress(track.id, 0f)

    // Jobs are keyed by track id, so a later start for the same track replaces this entry.
    jobs[track.id] = scope.launch { runDownloadJob(track, quality) }
}
