/*
 * Turns a per-item key function into an index-based lookup over a fixed list.
 */
package com.rallazo.tv.ui.search

import com.rallazo.tv.data.model.SonglistInfo

internal class ItemKeyLookup(
    private val key: (SonglistInfo) -> Any,
    private val items: List<SonglistInfo>,
) : (Int) -> Any {
    /**
     * The index must lie within items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
