/*
 * Collects query strings from a flow and, for each one, writes it into the shared query state and
 * sets showQr to false. It then calls runSearch with the scope, the source filter and the loading,
 * searched, track and songlist state holders.
 */
package com.rallazo.tv.ui.search

import androidx.compose.runtime.MutableState

import com.rallazo.tv.data.model.SonglistInfo
import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.data.model.Track

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class SearchQueryCollector(
    private val query: MutableState<String>,
    private val showQr: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val searched: MutableState<Boolean>,
    private val filter: MutableState<SourceID?>,
    private val tracks: MutableState<List<Track>>,
    private val songlists: MutableState<List<SonglistInfo>>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // The query state is set before runSearch, which receives this same holder.
        query.value = value
        showQr.value = false
        runSearch(scope, query, loading, searched, filter, tracks, songlists)
    }
}
