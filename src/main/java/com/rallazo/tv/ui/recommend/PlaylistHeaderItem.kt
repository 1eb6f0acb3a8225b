/*
 * Lazy-list item that draws a section header with the active label and navigates to the songlist
 * section when its action is chosen.
 */
package com.rallazo.tv.ui.recommend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.rallazo.tv.ui.NavSection

internal class PlaylistHeaderItem(
    private val activeLabel: String,
    private val onNavigate: (NavSection) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SectionHeader("推荐歌单", activeLabel, "查看全部") { onNavigate(NavSection.Songlist) }
    }
}
