/*
 * Turns a per-item content-type function into an index-based lookup over a fixed list.
 */
package com.rallazo.tv.ui.search

import com.rallazo.tv.data.model.SonglistInfo

internal class ItemContentTypeLookup(
    private val contentType: (SonglistInfo) -> Any?,
    private val items: List<SonglistInfo>,
) : (Int) -> Any? {
    /**
     * An index outside items throws rather than returning null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
