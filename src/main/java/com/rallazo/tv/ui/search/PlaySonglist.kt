/*
 * Loads a songlist's tracks through the service for its source; if any are found, it plays them
 * from the first track and opens the player.
 */
package com.rallazo.tv.ui.search

import com.rallazo.tv.data.model.SonglistInfo
import com.rallazo.tv.ui.appContainer
import com.rallazo.tv.ui.playList

internal suspend fun playSonglist(info: SonglistInfo, onOpenPlayer: () -> Unit) {
    // With no service for the source, the call returns without playing anything.
    val service = appContainer.songlists.serviceFor(info.source) ?: return
    // A failed fetch is treated as an empty songlist.
    val detail = runCatching { service.fetchDetail(info) }.getOrNull()
    val tracks = detail?.tracks.orEmpty()
    if (tracks.isNotEmpty()) {
        playList(tracks, 0)
        onOpenPlayer()
    }
}
