package com.rallazo.tv.ui.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.rallazo.tv.data.model.SonglistInfo
import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.ui.appContainer
import com.rallazo.tv.ui.components.DialogButton
import com.rallazo.tv.ui.components.EmptyHint
import com.rallazo.tv.ui.components.LoadingState
import com.rallazo.tv.ui.components.QrDialog
import com.rallazo.tv.ui.components.TrackList
import com.rallazo.tv.ui.components.TvPill
import com.rallazo.tv.ui.playList
import com.rallazo.tv.ui.theme.AppColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Searches tracks and songlists of one or every catalog source; the query goes to history. */
internal fun runSearch(
    scope: CoroutineScope,
    query: MutableState<String>,
    loading: MutableState<Boolean>,
    searched: MutableState<Boolean>,
    filter: MutableState<SourceID?>,
    tracks: MutableState<List<Track>>,
    songlists: MutableState<List<SonglistInfo>>,
) {
    val q = query.value.trim()
    if (q.isEmpty()) return
    appContainer.searchHistoryStore.add(q)
    val source = filter.value
    scope.launch {
        loading.value = true
        tracks.value = if (source == null) appContainer.catalogs.searchAll(q) else appContainer.catalogs.search(source, q, 1)
        songlists.value = runCatching { searchSonglists(source, q) }.getOrDefault(emptyList())
        loading.value = false
        searched.value = true
    }
}

@Composable
fun SearchScreen(onOpenPlayer: () -> Unit) {
    val scope = rememberCoroutineScope()
    val query = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val searched = remember { mutableStateOf(false) }
    val filter = remember { mutableStateOf<SourceID?>(null) }
    val tracks = remember { mutableStateOf<List<Track>>(emptyList()) }
    val songlists = remember { mutableStateOf<List<SonglistInfo>>(emptyList()) }
    val showQr = remember { mutableStateOf(false) }
    val history by appContainer.searchHistoryStore.history.collectAsState()
    val search = { runSearch(scope, query, loading, searched, filter, tracks, songlists) }
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(query.value, { query.value = it }, Modifier.weight(1f), singleLine = true,
                placeholder = { Text("搜索歌曲、歌手、歌单") },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search), keyboardActions = KeyboardActions { search() })
            DialogButton(search) { Text("搜索", fontSize = 13.sp) }
            DialogButton({ showQr.value = true }) { Text("手机扫码输入", fontSize = 13.sp) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            (listOf(null) + listOf(SourceID.KW, SourceID.WY, SourceID.KG, SourceID.TX)).forEach { s ->
                TvPill(filter.value == s, { filter.value = s; search() }) { Text(s?.displayName ?: "全部", fontSize = 12.sp) }
            }
        }
        when {
            loading.value -> LoadingState(Modifier.fillMaxSize())
            !searched.value -> if (history.isNotEmpty()) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("搜索历史", color = AppColors.textMuted, fontSize = 13.sp)
                    history.forEach { h -> TvPill(false, { query.value = h; search() }) { Text(h, fontSize = 12.sp) } }
                    DialogButton({ scope.launch { clearSearchHistory() } }) { Text("清空", fontSize = 12.sp) }
                }
            }
            tracks.value.isEmpty() && songlists.value.isEmpty() -> EmptyHint("没有找到相关结果", Modifier.fillMaxSize())
            else -> {
                val lists = songlists.value
                if (lists.isNotEmpty()) LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    items(lists.size, ItemKeyLookup(SonglistKeySelector, lists), ItemContentTypeLookup(ItemsNullContentType, lists)) { i ->
                        ResultsItemContent(lists) { scope.launch { playSonglist(it, onOpenPlayer) } }(this, i)
                    }
                }
                TrackList(tracks.value, Modifier.fillMaxWidth()) { i ->
                    playList(tracks.value, i)
                    onOpenPlayer()
                }
            }
        }
    }
    if (showQr.value) {
        LaunchedEffect(Unit) {
            appContainer.phoneInput.texts.collect(SearchQueryCollector(query, showQr, scope, loading, searched, filter, tracks, songlists))
        }
        QrDialog({ showQr.value = false })
    }
}
