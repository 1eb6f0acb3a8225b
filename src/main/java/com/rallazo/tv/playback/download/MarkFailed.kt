/*
 * Marks a download record failed with the given error message.
 */
package com.rallazo.tv.playback.download

import com.rallazo.tv.data.model.DownloadRecord
import com.rallazo.tv.data.model.DownloadStatus

internal class MarkFailed(private val message: String?) : (DownloadRecord) -> DownloadRecord {
    /**
     * A null message sets errorMessage to null.
     */
    override fun invoke(r: DownloadRecord) =
        r.copy(status = DownloadStatus.FAILED, errorMessage = message)
}
