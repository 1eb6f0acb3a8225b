package com.rallazo.tv.playback.download

import com.rallazo.tv.data.model.Track
import com.rallazo.tv.data.model.TrackDetails

/** Fetches track details, or returns null when no fetcher is set. */
internal suspend fun DownloadCoordinator.fetchDetails(track: Track): TrackDetails? {
    // With no fetcher set, callers get null and must proceed without details.
    val fetcher = detailFetcher ?: return null
    return fetcher.fetch(track)
}
