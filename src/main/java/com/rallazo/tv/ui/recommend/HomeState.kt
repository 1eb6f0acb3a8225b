/*
 * Holds one immutable snapshot of the recommendation screen: a loading flag plus lists of hero
 * items, songlists, boards and sources.
 */
package com.rallazo.tv.ui.recommend

import com.rallazo.tv.data.model.BoardInfo
import com.rallazo.tv.data.model.SonglistInfo
import com.rallazo.tv.data.model.SourceID

/**
 * Every field has a default, so HomeState() gives an empty, not-loading state.
 */
data class HomeState(
    val isLoading: Boolean = false,
    val heroes: List<HeroItem> = emptyList(),
    val recommendations: List<SonglistInfo> = emptyList(),
    val boards: List<BoardInfo> = emptyList(),
    val sources: List<SourceID> = emptyList()
)
