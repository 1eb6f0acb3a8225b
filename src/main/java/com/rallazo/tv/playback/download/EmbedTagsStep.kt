package com.rallazo.tv.playback.download

import com.rallazo.tv.data.model.Track
import com.rallazo.tv.data.model.TrackDetails
import java.io.File

/** Embeds tags into the downloaded file. */
internal suspend fun DownloadCoordinator.embedTagsStep(
    track: Track,
    dest: File,
    details: TrackDetails?,
) = embedTags(track, dest, details)
