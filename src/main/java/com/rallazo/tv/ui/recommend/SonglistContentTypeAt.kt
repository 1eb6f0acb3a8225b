/*
 * Maps a lazy-list index to its songlist's contentType; the index must lie within items.
 */
package com.rallazo.tv.ui.recommend

import com.rallazo.tv.data.model.SonglistInfo

/** 按索引取歌单项的 contentType */
class SonglistContentTypeAt(
    private val contentType: (SonglistInfo) -> Any?,
    private val items: List<SonglistInfo>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
