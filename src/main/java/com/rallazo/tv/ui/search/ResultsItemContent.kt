/*
 * Draws one songlist from the captured list as a clickable media card, looked up by its index in a
 * lazy list.
 */
package com.rallazo.tv.ui.search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.rallazo.tv.data.model.SonglistInfo
import com.rallazo.tv.ui.components.MediaCard

internal class ResultsItemContent(
    private val items: List<SonglistInfo>,
    private val onPickSonglist: (SonglistInfo) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The fixed 140dp width gives every card the same width, whatever the title length.
        Box(Modifier.width(140.dp)) {
            // The subtitle puts a play symbol before the play count, so 1200 becomes "▶ 1200", and
            // a null count gives no subtitle; a click passes the whole item to onPickSonglist.
            MediaCard(
                title = item.name,
                coverUrl = item.picURL,
                subtitle = item.playCount?.let { "▶ $it" },
                onClick = { onPickSonglist(item) },
            )
        }
    }
}
