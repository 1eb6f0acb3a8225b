/*
 * Lazy-list item for the recommend grid's stats row, handing the navigation callback straight to
 * StatsRow.
 */
package com.rallazo.tv.ui.recommend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.rallazo.tv.ui.NavSection

/** 推荐网格"统计"分组行的 item lambda */
class RecommendGridStatsRowItem(private val onNavigate: (NavSection) -> Unit) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        StatsRow(onNavigate)
    }
}
