package com.rallazo.tv.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text

import com.rallazo.tv.data.model.DownloadStatus
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.ui.appContainer
import com.rallazo.tv.ui.theme.AppColors

import kotlin.math.PI
import kotlin.math.sin

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * One focusable list row: position or waveform, cover, title and subtitle, then optional
 * downloaded, MV, quality and source markers. Long-press is only wired when onLongClick is
 * non-null.
 */
@Composable
fun TrackRow(
    track: Track,
    index: Int,
    modifier: Modifier = Modifier,
    nowPlaying: Boolean = false,
    downloaded: Boolean = false,
    onLongClick: (() -> Unit)? = null,
    onClick: () -> Unit,
) {
    TvFocusable(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        onLongClick = onLongClick,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Leading: number, or waveform when this is the playing track.
            Box(
                modifier = Modifier.width(28.dp),
                contentAlignment = Alignment.Center,
            ) {
                if (nowPlaying) {
                    MiniWaveform(modifier = Modifier.size(width = 22.dp, height = 18.dp))
                } else {
                    Text(
                        text = "${index + 1}",
                        color = AppColors.textMuted,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }

            // Cover
            Artwork(
                url = track.picURL,
                modifier = Modifier.size(44.dp),
            )
            Spacer(Modifier.width(12.dp))

            // Title + subtitle — accent color when playing.
            Column(
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    text = track.name,
                    color = if (nowPlaying) AppColors.accentGreen else AppColors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = track.subtitle,
                    color = AppColors.textSecondary,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Spacer(Modifier.width(8.dp))

            // Downloaded indicator (only populated where caller asked for it).
            if (downloaded) {
                Icon(
                    imageVector = Icons.Filled.Download,
                    contentDescription = "已下载",
                    modifier = Modifier.size(16.dp),
                    tint = AppColors.accentGreen,
                )
                Spacer(Modifier.width(6.dp))
            }

            // MV badge
            if (track.hasMv) {
                MvBadge()
                Spacer(Modifier.width(6.dp))
            }

            // Quality
            QualityBadge(track.qualities)
            Spacer(Modifier.width(8.dp))

            // Source
            SourceChip(track.source)
        }
    }
}

/**
 * Lightweight inline equalizer used as the playing-row indicator —
 * a centered row of small bars whose heights oscillate on staggered
 * phases.
 */
@Composable
fun MiniWaveform(modifier: Modifier = Modifier) {
    val barCount = 6
    val transition = rememberInfiniteTransition(label = "row-eq")
    // Phase sweeps 0 to 2π linearly every 900 ms, then restarts.
    val phase by transition.animateFloat(
        initialValue = 0f,
        targetValue = (2 * PI).toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "row-eq-phase",
    )

    Canvas(modifier) {
        val totalWidth = size.width
        val barWidth = totalWidth / barCount * 0.55f
        // Bars take 55% of the width and the rest is split over the five gaps, so the last bar
        // ends flush with the right edge. For 22 px: barWidth ≈ 2.02, gap = (22 − 12.1) / 5 ≈
        // 1.98. The coerceAtLeast(1) keeps a single-bar count from dividing by zero.
        val gap = (totalWidth - barCount * barWidth) / (barCount - 1).coerceAtLeast(1)
        val maxHeight = size.height * 0.95f
        val minHeight = size.height * 0.25f
        val centerY = size.height / 2f
        for (i in 0 until barCount) {
            // Frequencies cycle 1, 1.55, 2.1 and each bar gets a 0.7 rad offset, so neighbouring
            // bars never move in step.
            val freq = 1f + (i % 3) * 0.55f
            val t = phase * freq + i * 0.7f
            val norm = (sin(t) + 1f) / 2f // 0..1
            // Height runs from 25% to 95% of the canvas, never below 2 dp, and is centred on
            // centerY so bars grow both ways.
            val h = (minHeight + (maxHeight - minHeight) * norm).coerceAtLeast(2.dp.toPx())
            val left = i * (barWidth + gap)
            drawRoundRect(
                color = AppColors.accentGreen,
                topLeft = Offset(left, centerY - h / 2f),
                size = Size(barWidth, h),
                cornerRadius = CornerRadius(barWidth / 2f),
            )
        }
    }
}

/**
 * Small tinted "MV" label, shown only for tracks with hasMv.
 */
@Composable
private fun MvBadge() {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(AppColors.accentGreen.copy(alpha = 0.18f))
            .padding(horizontal = 5.dp, vertical = 1.dp),
    ) {
        Text(
            text = "MV",
            color = AppColors.accentGreen,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Vertical list of TrackRow with focus handling for TV. It covers initial focus, BACK-to-top and
 * returning to the clicked row when the player closes. A long-press opens the playlist picker.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun TrackList(
    tracks: List<Track>,
    modifier: Modifier = Modifier,
    nowPlayingId: String? = null,
    contentPadding: PaddingValues = PaddingValues(vertical = 8.dp),
    /**
     * When true, request focus on the first row whenever the first
     * track of [tracks] changes.
     */
    initialFocus: Boolean = false,
    showDownloadedBadge: Boolean = false,
    onPlay: (index: Int) -> Unit,
) {
    // Per-row "已下载" indicator, opt-in. Completed records whose
    // track is listed as a missing download are left out.
    val downloadedIds: Set<String> = if (showDownloadedBadge) {
        val rawRecords by appContainer.downloadStore.records.collectAsState()
        val missings by appContainer.downloadStore.missingDownloads.collectAsState()
        // Recomputed only when the records or the missing set change, not on every recomposition.
        remember(rawRecords, missings) {
            rawRecords.values
                .filter { it.status == DownloadStatus.COMPLETED }
                .map { it.track.id }
                .filter { it !in missings }
                .toSet()
        }
    } else emptySet()
    val listState = rememberLazyListState()
    val firstRowFocus = remember { FocusRequester() }
    // Index of the most-recently-clicked track. Rows may be recycled
    // while the list scrolls, so the *index* is cached and, on
    // player-close, the list scrolls back to it before focusing.
    // Initialized to -1 (no click yet).
    var lastClickedIdx by remember { mutableStateOf(-1) }
    // Parent-owned focus target for the *clicked* row. On player-close
    // the parent scrolls to [lastClickedIdx] and calls
    // [requestFocus] directly. The row at that index carries this
    // requester while it is rendered.
    val lastClickedFocus = remember { FocusRequester() }

    // Focus the first row when `initialFocus` is set.
    if (initialFocus) {
        val firstId = tracks.firstOrNull()?.id
        // Keyed on the first id, so a new list with a different first track refocuses, while a
        // recomposition with the same list does not.
        LaunchedEffect(firstId) {
            // Short wait so row 0 is composed and its requester attached. runCatching absorbs the
            // failure when the list is empty.
            delay(80)
            runCatching { firstRowFocus.requestFocus() }
        }
    }

    // BACK from anywhere in the list → scroll to top + focus the
    // first row. Active whenever the user has scrolled past the
    // top; otherwise BACK goes to the parent.
    val scope = rememberCoroutineScope()
    val atTop by remember {
        derivedStateOf {
            // Both index and offset must be zero. A partly scrolled first item still counts as not
            // at top.
            listState.firstVisibleItemIndex == 0 &&
                listState.firstVisibleItemScrollOffset == 0
        }
    }
    // At the top the handler is disabled, so BACK reaches the parent instead.
    BackHandler(enabled = !atTop) {
        scope.launch {
            listState.animateScrollToItem(0)
            // Gives the scrolled-to row 0 time to attach before focusing.
            delay(80)
            runCatching { firstRowFocus.requestFocus() }
        }
    }

    // On player-closed, return focus to the row clicked in this list.
    // Lists where nothing was clicked yet ignore the event.
    val currentTracks by rememberUpdatedState(tracks)
    LaunchedEffect(Unit) {
        appContainer.events.playerClosed.collect {
            val myIdx = lastClickedIdx
            // Returns from this event only; the collector keeps listening.
            if (myIdx < 0) return@collect
            // Scroll so the clicked row is composed, then focus it
            // through `lastClickedFocus`. Retry a few times in case
            // the row hasn't composed yet.
            runCatching { listState.animateScrollToItem(myIdx.coerceAtMost(currentTracks.size - 1)) }
            // requestFocus throws while the requester is not attached to a composed row. Up to 5
            // tries, 60 ms apart (about 300 ms), cover the row composing after the scroll.
            var attempts = 0
            while (attempts < 5) {
                delay(60)
                if (runCatching { lastClickedFocus.requestFocus() }.isSuccess) break
                attempts++
            }
        }
    }

    /**
     * Row whose long-press is currently being targeted (if any) — when
     * non-null it triggers the playlist picker dialog overlay.
     */
    var pickerTrack by remember { mutableStateOf<Track?>(null) }

    LazyColumn(
        modifier = modifier.focusRestorer(),
        state = listState,
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Rows are keyed by track id.
        itemsIndexed(tracks, key = { _, t -> t.id }) { index, track ->
            // Per-row focus routing:
            //   - row 0       → `firstRowFocus`
            //   - row N (last clicked from this list) → `lastClickedFocus`
            //   - row 0 that is also the last clicked → both
            val rowModifier = when {
                // Row 0 carries both requesters when it was also the clicked row, so both the
                // initial-focus path and the player-close path can reach it.
                index == lastClickedIdx && index == 0 -> Modifier
                    .focusRequester(lastClickedFocus)
                    .focusRequester(firstRowFocus)
                index == lastClickedIdx -> Modifier.focusRequester(lastClickedFocus)
                index == 0 -> Modifier.focusRequester(firstRowFocus)
                else -> Modifier
            }
            val isPlaying = track.id == nowPlayingId
            val isDownloaded = track.id in downloadedIds
            TrackRow(
                track = track,
                index = index,
                modifier = rowModifier,
                nowPlaying = isPlaying,
                downloaded = isDownloaded,
                onLongClick = {
                    pickerTrack = track
                },
                onClick = {
                    // Remember *which row* was clicked so focus can
                    // be restored to it on player-close.
                    lastClickedIdx = index
                    onPlay(index)
                },
            )
        }
    }

    // The dialog stays while pickerTrack is non-null, and dismissing it clears the value.
    pickerTrack?.let { t ->
        PlaylistPickerDialog(
            track = t,
            onDismiss = { pickerTrack = null },
        )
    }
}
