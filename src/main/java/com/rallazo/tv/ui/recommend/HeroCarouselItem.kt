/*
 * Lazy-list item that shows the hero carousel for the current home state, and opens a hero's
 * songlist through openSonglist with the shared loading flag and detail state.
 */
package com.rallazo.tv.ui.recommend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

internal class HeroCarouselItem(
    private val home: State<HomeState>,
    private val coroutineScope: CoroutineScope,
    private val loadingDetail: MutableState<Boolean>,
    private val detail: MutableState<DetailView?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) = HeroCarousel(home.value.heroes) {
        openSonglist(coroutineScope, loadingDetail, detail, it.songlist)
    }
}
