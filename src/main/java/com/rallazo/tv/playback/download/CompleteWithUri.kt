/*
 * Marks a download record completed, storing the given uri as its safUri.
 */
package com.rallazo.tv.playback.download

import com.rallazo.tv.data.model.DownloadRecord
import com.rallazo.tv.data.model.DownloadStatus
import com.rallazo.tv.source.ResolvedTrack

internal class CompleteWithUri(
    private val resolvedTrack: ResolvedTrack,
    private val uri: String
) : (DownloadRecord) -> DownloadRecord {
    /**
     * The quality comes from the resolved track, replacing whatever the record held.
     */
    override fun invoke(r: DownloadRecord) = r.copy(
        status = DownloadStatus.COMPLETED, safUri = uri,
        quality = resolvedTrack.quality
    )
}
