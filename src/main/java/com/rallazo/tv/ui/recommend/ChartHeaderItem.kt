/*
 * Lazy-list item that draws the chart section header with the active label and navigates to the
 * leaderboard section when its action is chosen.
 */
package com.rallazo.tv.ui.recommend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.rallazo.tv.ui.NavSection

internal class ChartHeaderItem(
    private val activeLabel: String,
    private val onNavigate: (NavSection) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SectionHeader("排行榜", activeLabel, "查看全部") { onNavigate(NavSection.Leaderboard) }
    }
}
