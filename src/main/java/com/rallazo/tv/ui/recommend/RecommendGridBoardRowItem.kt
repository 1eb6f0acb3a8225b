/*
 * Lazy-list item for the recommend grid's board row; a selected board goes to openBoard together
 * with the shared scope, loading flag and detail holder.
 */
package com.rallazo.tv.ui.recommend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/** 推荐网格"榜单"分组行的 item lambda */
internal class RecommendGridBoardRowItem(
    private val home: State<HomeState>,
    private val scope: CoroutineScope,
    private val loadingDetail: MutableState<Boolean>,
    private val detail: MutableState<DetailView?>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Reading home.value inside composition makes this row recompose whenever the boards
        // change.
        BoardRow(home.value.boards, onSelect = { b -> openBoard(scope, loadingDetail, detail, b) })
    }
}
