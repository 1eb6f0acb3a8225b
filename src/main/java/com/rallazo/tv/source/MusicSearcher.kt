/*
 * Contracts between the source layer and the rest of the app: per-platform track search, and the
 * result of resolving a track to a playable URL.
 */
package com.rallazo.tv.source

import com.rallazo.tv.data.model.Quality
import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.data.model.Track

/** Single-platform track search. */
interface MusicSearcher {
    suspend fun search(source: SourceID, keyword: String, page: Int): List<Track>
}

/** A track made playable: the URL the source script gave for it at [quality]. */
data class ResolvedTrack(val track: Track, val url: String, val quality: Quality)
