/*
 * Lazy-list item that picks one songlist from items by index and draws it as an AlbumCard; a click
 * forwards that songlist to onSelect.
 */
package com.rallazo.tv.ui.recommend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.rallazo.tv.data.model.SonglistInfo

/** 按索引渲染歌单卡片：有播放量时显示播放量，否则显示来源名 */
class SonglistItem(
    private val items: List<SonglistInfo>,
    private val onSelect: (SonglistInfo) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // For the subtitle, a playCount of 1200 gives "▶ 1200", and a null playCount falls back to
        // the source's display name.
        AlbumCard(
            coverURL = item.picURL,
            title = item.name,
            subtitle = item.playCount?.let { "▶ $it" } ?: item.source.displayName,
            tint = tintColor(item.source),
            onClick = { onSelect(item) },
        )
    }
}
