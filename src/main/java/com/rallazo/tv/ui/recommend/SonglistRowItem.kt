/*
 * Lazy-list item that shows the recommendations row from the current home state and opens a chosen
 * entry through openSonglist with the shared loading flag and detail state.
 */
package com.rallazo.tv.ui.recommend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

internal class SonglistRowItem(
    private val home: State<HomeState>,
    private val coroutineScope: CoroutineScope,
    private val loadingDetail: MutableState<Boolean>,
    private val detail: MutableState<DetailView?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) = SonglistRow(home.value.recommendations) {
        // The entry itself is passed here, while the hero carousel passes each hero's songlist
        // field.
        openSonglist(coroutineScope, loadingDetail, detail, it)
    }
}
