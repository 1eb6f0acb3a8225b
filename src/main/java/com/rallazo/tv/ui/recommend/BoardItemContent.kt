/*
 * Renders the board at a list position as a card tinted by its source, and passes the tapped board
 * to the selection callback.
 */
package com.rallazo.tv.ui.recommend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.rallazo.tv.data.model.BoardInfo

internal class BoardItemContent(
    private val items: List<BoardInfo>,
    private val onSelect: (BoardInfo) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val board = items[index]
        AlbumCard(board.picURL, board.name, board.source.displayName, tintColor(board.source)) {
            onSelect(board)
        }
    }
}
