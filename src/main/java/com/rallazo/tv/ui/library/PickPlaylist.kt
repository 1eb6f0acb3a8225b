/*
 * Binds a playlist to a pick callback, giving a no-argument handler.
 */
package com.rallazo.tv.ui.library

import com.rallazo.tv.data.model.Playlist

fun pickPlaylist(onPick: (Playlist) -> Unit, p: Playlist): () -> Unit {
    return { onPick(p) }
}
