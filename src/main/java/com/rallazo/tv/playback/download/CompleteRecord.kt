package com.rallazo.tv.playback.download

import com.rallazo.tv.data.model.DownloadRecord
import com.rallazo.tv.data.model.DownloadStatus
import com.rallazo.tv.source.ResolvedTrack

/**
 * Like CompleteWithUri, but leaves safUri as it is on the record.
 */
internal class CompleteRecord(private val resolved: ResolvedTrack) : (DownloadRecord) -> DownloadRecord {
    override fun invoke(r: DownloadRecord) = r.copy(
        status = DownloadStatus.COMPLETED,
        quality = resolved.quality
    )
}
