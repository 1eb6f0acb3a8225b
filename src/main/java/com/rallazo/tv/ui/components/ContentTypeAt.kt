/*
 * Turns a per-playlist content-type function into an index lookup for lazy list items.
 */
package com.rallazo.tv.ui.components

import com.rallazo.tv.data.model.Playlist

internal class ContentTypeAt(
    private val contentType: (Playlist) -> Any?,
    private val items: List<Playlist>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
