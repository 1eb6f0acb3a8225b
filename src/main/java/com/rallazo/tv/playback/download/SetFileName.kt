/*
 * Sets a record's file name, calling the supplier only when the update is applied.
 */
package com.rallazo.tv.playback.download

import com.rallazo.tv.data.model.DownloadRecord

internal class SetFileName(private val fileName: () -> String) :
    (DownloadRecord) -> DownloadRecord {
    override fun invoke(r: DownloadRecord) = r.copy(fileName = fileName())
}
