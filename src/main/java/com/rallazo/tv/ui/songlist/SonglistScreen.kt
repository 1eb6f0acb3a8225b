/*
 * Renders a TV screen for browsing song lists from four music sources. The selected source drives
 * one effect that resets the sort order and tag and reloads the tag chips, while a second effect
 * refetches the first page of lists whenever source, order or tag changes. Clicking a grid card
 * fetches that list's tracks and shows them in an overlay above the grid. All state lives in
 * remembered Compose state, and failed or missing service calls become empty results instead of
 * errors.
 */
package com.rallazo.tv.ui.songlist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

import com.rallazo.tv.data.model.SonglistInfo
import com.rallazo.tv.data.model.SonglistOrder
import com.rallazo.tv.data.model.SonglistTag
import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.ui.appContainer
import com.rallazo.tv.ui.components.EmptyHint
import com.rallazo.tv.ui.components.LoadingState
import com.rallazo.tv.ui.components.TracksDetailOverlay
import com.rallazo.tv.ui.components.TvCard
import com.rallazo.tv.ui.components.TvPill

import kotlinx.coroutines.launch

/** 歌单页：歌源/排序切换、tag chips 与四源歌单网格。 */
@Composable
fun SonglistScreen(onOpenPlayer: () -> Unit, modifier: Modifier = Modifier) {
    // This scope runs the detail fetch started by card clicks, since click handlers sit outside
    // any composition effect.
    val scope = rememberCoroutineScope()
    var source by remember { mutableStateOf(SourceID.KW) }
    // The service is looked up again on every recomposition from the current source. When it is
    // null, orders are empty and every fetch below yields an empty result.
    val service = appContainer.songlists.serviceFor(source)
    val orders = service?.orders.orEmpty()

    // Order starts as null, and the list effect returns without fetching until the source effect
    // assigns an order.
    var order by remember { mutableStateOf<SonglistOrder?>(null) }
    var tags by remember { mutableStateOf(listOf(SonglistTag.ALL)) }
    var tag by remember { mutableStateOf(SonglistTag.ALL) }
    var lists by remember { mutableStateOf<List<SonglistInfo>>(emptyList()) }
    var loading by remember { mutableStateOf(false) }
    var detail by remember { mutableStateOf<Pair<SonglistInfo, List<Track>>?>(null) }
    // While true, every card is disabled, so only one detail fetch can run at a time.
    var openingDetail by remember { mutableStateOf(false) }

    // 换源 → 重置排序 + 加载 tags
    LaunchedEffect(source) {
        // Switching source picks the new source's first order, or null if it has none.
        order = orders.firstOrNull()
        tag = SonglistTag.ALL
        // Tag groups are flattened into one chip row after ALL. A thrown error or a null service
        // leaves only ALL.
        tags = listOf(SonglistTag.ALL) +
            runCatching { service?.fetchTags().orEmpty() }.getOrDefault(emptyList()).flatMap { it.tags }
    }
    // 换源/排序/tag → 拉列表
    LaunchedEffect(source, order, tag) {
        val o = order ?: return@LaunchedEffect
        loading = true
        // Only page 1 is requested. A failure gives an empty list, which shows the empty hint.
        lists = runCatching { service?.fetchRecommended(o, tag, 1).orEmpty() }.getOrDefault(emptyList())
        loading = false
    }

    Box(modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().padding(top = 8.dp), verticalArrangement = Arrangement.Top) {
            // 歌源 + 排序
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                // Source pills follow the fixed order of songlistSources.
                songlistSources.forEach { id ->
                    TvPill(selected = source == id, onClick = { source = id }) {
                        Text(id.displayName, fontSize = 12.sp)
                    }
                }
                Spacer(Modifier.padding(start = 8.dp))
                // Selection is matched by id rather than object equality.
                orders.forEach { o ->
                    TvPill(selected = order?.id == o.id, onClick = { order = o }) {
                        Text(o.name, fontSize = 12.sp)
                    }
                }
            }
            Spacer(Modifier.padding(top = 6.dp))
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                items(tags) { t ->
                    TvPill(selected = tag == t, onClick = { tag = t }) {
                        Text(t.name, fontSize = 12.sp)
                    }
                }
            }
            Spacer(Modifier.padding(top = 6.dp))
            // Loading takes precedence over any list already loaded, and an empty result falls
            // through to the hint.
            when {
                loading -> LoadingState(Modifier.fillMaxSize())
                lists.isNotEmpty() -> LazyVerticalGrid(
                    GridCells.Fixed(4),
                    Modifier.fillMaxWidth().weight(1f).focusRestorer(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The source key is prefixed so equal ids from different sources get distinct
                    // keys.
                    items(lists, key = { it.source.key + it.id }) { s ->
                        TvCard(s.name, s.picURL, onClick = {
                            scope.launch {
                                openingDetail = true
                                // A failed fetch or a null service still opens the overlay, with
                                // an empty track list.
                                val tracks = runCatching { service?.fetchDetail(s)?.tracks }.getOrNull().orEmpty()
                                detail = s to tracks
                                openingDetail = false
                            }
                        }, modifier = Modifier.fillMaxWidth(), enabled = !openingDetail)
                    }
                }
                else -> EmptyHint("暂无歌单", Modifier.fillMaxSize())
            }
        }
        // The overlay is the later child of the Box, so it draws over the column. Setting detail
        // to null on back removes it.
        detail?.let { (s, tracks) ->
            TracksDetailOverlay(
                title = s.name,
                tracks = tracks,
                onBack = { detail = null },
                onOpenPlayer = onOpenPlayer,
                subtitle = s.author.ifBlank { null },
            )
        }
    }
}

/**
 * There are four sources, and the default KW comes first among the pills.
 */
private val songlistSources = listOf(
    SourceID.KW, SourceID.WY, SourceID.KG, SourceID.TX,
)
