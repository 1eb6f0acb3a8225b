package com.rallazo.tv.ui.recommend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.rallazo.tv.data.model.BoardInfo
import com.rallazo.tv.data.model.SonglistInfo
import com.rallazo.tv.data.model.SonglistTag
import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.ui.NavSection
import com.rallazo.tv.ui.appContainer
import com.rallazo.tv.ui.components.Artwork
import com.rallazo.tv.ui.components.DialogButton
import com.rallazo.tv.ui.components.EmptyHint
import com.rallazo.tv.ui.components.LoadingState
import com.rallazo.tv.ui.components.TracksDetailOverlay
import com.rallazo.tv.ui.components.TvCard
import com.rallazo.tv.ui.components.TvFocusable
import com.rallazo.tv.ui.theme.AppColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The imported script's sources that have a catalog, in the app's order. */
@Composable
internal fun activeSources(): List<SourceID> {
    val script by appContainer.scriptStore.script.collectAsState()
    val keys = script?.capabilities?.sources?.keys.orEmpty()
    return listOf(SourceID.KW, SourceID.WY, SourceID.KG, SourceID.TX).filter { it in keys }
}

/** Home: featured songlists, recommended songlists, boards and the library's stats. */
@Composable
fun RecommendScreen(onOpenPlayer: () -> Unit, onNavigate: (NavSection) -> Unit) {
    val sources = activeSources()
    val home = remember { mutableStateOf(HomeState()) }
    val scope = rememberCoroutineScope()
    val loadingDetail = remember { mutableStateOf(false) }
    val detail = remember { mutableStateOf<DetailView?>(null) }
    LaunchedEffect(sources) {
        home.value = HomeState(isLoading = sources.isNotEmpty(), sources = sources)
        if (sources.isEmpty()) return@LaunchedEffect
        val services = sources.mapNotNull { appContainer.songlists.serviceFor(it) }
        val recs = services.map { s -> runCatching { s.fetchRecommended(s.orders.first(), SonglistTag.ALL, 1) }.getOrDefault(emptyList()) }
        val boards = services.flatMap { s -> runCatching { s.fetchBoards() }.getOrDefault(emptyList()) }
        home.value = HomeState(
            heroes = recs.mapNotNull { it.firstOrNull() }.map { HeroItem(it, it.source) },
            recommendations = recs.flatMap { it.drop(1) },
            boards = boards,
            sources = sources,
        )
    }
    val activeLabel = home.value.sources.joinToString(" · ", transform = ActiveLabel)
    Box(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            if (home.value.sources.isEmpty()) item { NoSourcesHintItem(onNavigate)(this) }
            else if (home.value.isLoading) item(content = loadingItem)
            else {
                item { HeroCarouselItem(home, scope, loadingDetail, detail)(this) }
                item { PlaylistHeaderItem(activeLabel, onNavigate)(this) }
                item { SonglistRowItem(home, scope, loadingDetail, detail)(this) }
                item { ChartHeaderItem(activeLabel, onNavigate)(this) }
                item { RecommendGridBoardRowItem(home, scope, loadingDetail, detail)(this) }
            }
            item { RecommendGridStatsRowItem(onNavigate)(this) }
        }
        detail.value?.let { TracksDetailOverlay(it.title, it.tracks, { detail.value = null }, onOpenPlayer, it.subtitle) }
        if (loadingDetail.value) LoadingState(Modifier.fillMaxSize())
    }
}

internal fun openSonglist(scope: CoroutineScope, loadingDetail: MutableState<Boolean>, detail: MutableState<DetailView?>, songlist: SonglistInfo) =
    openDetail(scope, loadingDetail, detail, songlist.name, songlist.author.ifBlank { null }) {
        appContainer.songlists.serviceFor(songlist.source)?.fetchDetail(songlist)?.tracks
    }

internal fun openBoard(scope: CoroutineScope, loadingDetail: MutableState<Boolean>, detail: MutableState<DetailView?>, board: BoardInfo) =
    openDetail(scope, loadingDetail, detail, board.name, board.source.displayName) {
        appContainer.songlists.serviceFor(board.source)?.fetchBoard(board)
    }

private fun openDetail(
    scope: CoroutineScope, loadingDetail: MutableState<Boolean>, detail: MutableState<DetailView?>,
    title: String, subtitle: String?, fetch: suspend () -> List<Track>?,
) {
    if (loadingDetail.value) return
    scope.launch {
        loadingDetail.value = true
        detail.value = DetailView(title, subtitle, runCatching { fetch() }.getOrNull().orEmpty())
        loadingDetail.value = false
    }
}

@Composable
fun HeroCarousel(heroes: List<HeroItem>, onSelect: (HeroItem) -> Unit) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        items(heroes.size) { i ->
            val hero = heroes[i]
            TvFocusable({ onSelect(hero) }, Modifier.width(360.dp)) {
                Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Artwork(hero.songlist.picURL, Modifier.size(96.dp))
                    Column(Modifier.padding(start = 12.dp)) {
                        Text(hero.songlist.name, color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold, maxLines = 2)
                        Text(hero.source.displayName, color = tintColor(hero.source), fontSize = 12.sp)
                    }
                }
            }
        }
    }
}

@Composable
fun SectionHeader(title: String, label: String, action: String, onAction: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text("  $label", color = AppColors.textMuted, fontSize = 12.sp, modifier = Modifier.weight(1f))
        DialogButton(onAction) { Text(action, fontSize = 12.sp) }
    }
}

@Composable
fun SonglistRow(items: List<SonglistInfo>, onSelect: (SonglistInfo) -> Unit) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        items(items.size, SonglistKeyAt(SonglistKey, items), SonglistContentTypeAt(NoContentType, items)) { i ->
            SonglistItem(items, onSelect)(this, i)
        }
    }
}

@Composable
fun BoardRow(boards: List<BoardInfo>, onSelect: (BoardInfo) -> Unit) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        items(boards.size, ItemKeyAt({ BoardKeySelector(it as BoardInfo) }, boards), ItemContentTypeAt(ItemsDefaultContentType, boards)) { i ->
            BoardItemContent(boards, onSelect)(this, i)
        }
    }
}

@Composable
fun AlbumCard(coverURL: String?, title: String, subtitle: String, tint: Color, onClick: () -> Unit) {
    TvFocusable(onClick, Modifier.width(150.dp)) {
        Column(Modifier.padding(8.dp)) {
            Artwork(coverURL, Modifier.fillMaxWidth().aspectRatio(1f))
            Text(title, color = AppColors.textPrimary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(subtitle, color = tint, fontSize = 11.sp, maxLines = 1)
        }
    }
}

fun tintColor(source: SourceID): Color = when (source) {
    SourceID.KW -> Color(0xFFFFC857)
    SourceID.KG -> Color(0xFF5BC0FF)
    SourceID.TX -> Color(0xFF7CE38B)
    SourceID.WY -> Color(0xFFFF6B6B)
    SourceID.MG -> Color(0xFFE58BFF)
}

/** "我喜欢的" and history counts; each opens the library. */
@Composable
fun StatsRow(onNavigate: (NavSection) -> Unit) {
    val lib by appContainer.libraryStore.library.collectAsState()
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        AlbumCard(StatThumbs.LOVE, lib.love.name, "${lib.love.tracks.size} 首", AppColors.accentGreen) { onNavigate(NavSection.Library) }
        AlbumCard(StatThumbs.PLAYED, lib.history.name, "${lib.history.tracks.size} 首", AppColors.accentGreen) { onNavigate(NavSection.Library) }
    }
}

@Composable
fun LoadingPlaceholder() = LoadingState(Modifier.fillMaxWidth().height(240.dp))

@Composable
fun NoSourcesHint(onNavigate: (NavSection) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(40.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("还没有可用的音源", color = AppColors.textPrimary, fontSize = 18.sp)
        Text("在设置中导入音源脚本后，这里会显示推荐内容", color = AppColors.textMuted, fontSize = 13.sp)
        Spacer(Modifier.height(12.dp))
        DialogButton({ onNavigate(NavSection.Settings) }, label = openSettingsLabel)
    }
}

/** The boards of the active sources; a board opens its tracks. */
@Composable
fun LeaderboardScreen(onOpenPlayer: () -> Unit) {
    val sources = activeSources()
    val scope = rememberCoroutineScope()
    val loadingDetail = remember { mutableStateOf(false) }
    val detail = remember { mutableStateOf<DetailView?>(null) }
    var boards by remember { mutableStateOf<List<BoardInfo>?>(null) }
    LaunchedEffect(sources) {
        boards = sources.mapNotNull { appContainer.songlists.serviceFor(it) }
            .flatMap { s -> runCatching { s.fetchBoards() }.getOrDefault(emptyList()) }
    }
    Box(Modifier.fillMaxSize()) {
        val list = boards
        when {
            list == null -> LoadingState(Modifier.fillMaxSize())
            list.isEmpty() -> EmptyHint("暂无排行榜", Modifier.fillMaxSize())
            else -> LazyVerticalGrid(GridCells.Fixed(5), Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                items(list, key = BoardKeySelector) { b ->
                    TvCard("${b.name} · ${b.source.displayName}", b.picURL, { openBoard(scope, loadingDetail, detail, b) })
                }
            }
        }
        detail.value?.let { TracksDetailOverlay(it.title, it.tracks, { detail.value = null }, onOpenPlayer, it.subtitle) }
        if (loadingDetail.value) LoadingState(Modifier.fillMaxSize())
    }
}
