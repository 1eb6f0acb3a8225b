/*
 * Serializable track, playlist and tagging records shared by search, playback, the library and
 * downloads. The library and downloads identify a track by its id when they dedupe, toggle or key
 * it.
 */
package com.rallazo.tv.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Track(
    val id: String,
    val name: String,
    val artist: String = "",
    val album: String = "",
    val picURL: String? = null,
    val source: SourceID,
    val hasMv: Boolean = false,
    val qualities: List<Quality> = emptyList(),
) {
    /**
     * Blank parts are skipped: artist "A" with album "" gives "A", and both set give "A · B".
     */
    val subtitle: String get() = listOf(artist, album).filter { it.isNotBlank() }.joinToString(" · ")
}

@Serializable
data class Playlist(val id: String, val name: String, val tracks: List<Track> = emptyList())

/** What tagging a downloaded file needs. */
@Serializable
data class TrackDetails(
    val title: String? = null,
    val artist: String? = null,
    val album: String? = null,
    val lyrics: String? = null,
)

/**
 * qualitys holds wire names such as "320k", which ScriptResolver matches against Quality.wire.
 */
@Serializable
data class SourceCapability(val actions: List<String> = emptyList(), val qualitys: List<String> = emptyList())

@Serializable
data class DownloadFolder(val id: String, val name: String)
