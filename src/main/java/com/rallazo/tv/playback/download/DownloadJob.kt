/*
 * Wraps runDownload as the body that startDownload launches for each track.
 */
package com.rallazo.tv.playback.download

import com.rallazo.tv.data.model.Quality
import com.rallazo.tv.data.model.Track

internal suspend fun DownloadCoordinator.runDownloadJob(track: Track, quality: Quality) =
    runDownload(track, quality)
