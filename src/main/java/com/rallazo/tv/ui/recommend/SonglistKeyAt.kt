/*
 * Maps a lazy-list index to its songlist's key through the given key function; the index must be
 * in range.
 */
package com.rallazo.tv.ui.recommend

import com.rallazo.tv.data.model.SonglistInfo

/** 按索引取歌单项的 key */
class SonglistKeyAt(
    private val key: (SonglistInfo) -> Any,
    private val items: List<SonglistInfo>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
