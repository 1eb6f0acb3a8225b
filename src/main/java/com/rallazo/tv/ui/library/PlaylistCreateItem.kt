/*
 * Composable grid cell that only shows CreatePlaylistCard and forwards the create callback to it.
 */
package com.rallazo.tv.ui.library

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyGridItemScope.PlaylistCreateItem(onCreate: () -> Unit) {
    CreatePlaylistCard(onCreate)
}
