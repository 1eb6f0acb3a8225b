/*
 * Maps a list index to its playlist's key for lazy list item keys.
 */
package com.rallazo.tv.ui.components

import com.rallazo.tv.data.model.Playlist

internal class ItemKeyAt(
    private val key: (Playlist) -> Any,
    private val items: List<Playlist>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
