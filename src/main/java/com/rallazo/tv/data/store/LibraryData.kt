/*
 * Holds the liked list, play history and user playlists as one serializable record.
 */
package com.rallazo.tv.data.store

import com.rallazo.tv.data.model.Playlist
import kotlinx.serialization.Serializable

/**
 * Fields missing from decoded input take these defaults, so userLists starts empty.
 */
@Serializable
data class LibraryData(
    val love: Playlist = Playlist("love", "我喜欢的"),
    val history: Playlist = Playlist("history", "播放历史"),
    val userLists: List<Playlist> = emptyList(),
)
