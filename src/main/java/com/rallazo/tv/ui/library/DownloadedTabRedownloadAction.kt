/*
 * Asks the app container's download coordinator to download the captured track again, passing only
 * the track's id.
 */
package com.rallazo.tv.ui.library

import com.rallazo.tv.data.model.Track
import com.rallazo.tv.ui.appContainer

/** Re-queue a missing track. */
internal class DownloadedTabRedownloadAction(
    private val track: Track,
) : () -> Unit {
    override fun invoke() =
        appContainer.downloadCoordinator.redownload(track.id)
}
