/*
 * Composable grid cell that shows the playlist at index as a card, handing the card a callback
 * that passes it to onPick.
 */
package com.rallazo.tv.ui.library

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.rallazo.tv.data.model.Playlist

@Composable
fun LazyGridItemScope.PlaylistGridItem(index: Int, items: List<Any>, onPick: (Playlist) -> Unit) {
    // Throws ClassCastException unless the entry at index is a Playlist.
    val playlist = items[index] as Playlist
    PlaylistCard(playlist, { onPick(playlist) })
}
