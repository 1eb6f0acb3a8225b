package com.rallazo.tv.ui.player

import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.ui.PlayerView
import androidx.tv.material3.Text
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.ui.appContainer
import com.rallazo.tv.ui.components.Artwork
import com.rallazo.tv.ui.components.DialogButton
import com.rallazo.tv.ui.components.TvFocusable
import com.rallazo.tv.ui.theme.AppColors
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Now playing: disc, titles, progress, transport bar and queue; in MV mode the video full screen. */
@Composable
fun PlayerScreen(onClose: () -> Unit) {
    val controller = appContainer.playbackController
    val state by controller.state.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val showMvQueue = remember { mutableStateOf(false) }
    val playFocus = remember { FocusRequester() }
    val mvFocus = remember { FocusRequester() }
    val track = state.currentTrack
    LaunchedEffect(Unit) { while (true) { controller.tick(); delay(500) } }
    LaunchedEffect(Unit) { appContainer.events.toggleMvQueue.collect(ToggleMvQueueCollector(showMvQueue)) }
    BackHandler { if (state.mvUrl != null) controller.closeMv() else onClose() }
    // While the player is shown, D-pad focus stays inside it (BACK, focus's Exit, still reaches BackHandler).
    val stayInside = { it: FocusDirection -> if (it == FocusDirection.Exit) FocusRequester.Default else FocusRequester.Cancel }
    Box(Modifier.fillMaxSize().background(AppColors.bgDeep).focusProperties { exit = stayInside }.focusGroup()) {
        if (state.mvUrl != null) {
            Box(Modifier.fillMaxSize().onPreviewKeyEvent {
                val menu = it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_MENU && it.nativeKeyEvent.action == KeyEvent.ACTION_UP
                if (menu) appContainer.events.toggleMvQueue.tryEmit(Unit)
                menu
            }) {
                AndroidView({ PlayerView(it).apply { player = controller.player } }, Modifier.fillMaxSize().focusRequester(mvFocus).focusable())
                if (showMvQueue.value) {
                    val firstFocus = remember { FocusRequester() }
                    LazyColumn(Modifier.width(360.dp).fillMaxHeight().background(AppColors.bgCard).padding(12.dp)) {
                        MvQueueItems(state.queue, state.index, firstFocus) { i ->
                            scope.launch { PlayMvAction(controller, context, state.queue[i]).run() }
                        }(this)
                    }
                    LaunchedEffect(Unit) { runCatching { firstFocus.requestFocus() } }
                }
            }
            // The MV view holds focus (so MENU reaches it) whenever the queue doesn't.
            LaunchedEffect(showMvQueue.value) { if (!showMvQueue.value) runCatching { mvFocus.requestFocus() } }
            return@Box
        }
        Row(Modifier.fillMaxSize().padding(40.dp), horizontalArrangement = Arrangement.spacedBy(40.dp)) {
            Box(Modifier.size(300.dp), contentAlignment = Alignment.Center) {
                Canvas(Modifier.fillMaxSize(), onDraw = VinylGroovesDraw)
                Artwork(track?.picURL, Modifier.size(200.dp).clip(CircleShape))
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(track?.name ?: "", color = AppColors.textPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                Text(track?.subtitle ?: "", color = AppColors.textSecondary, fontSize = 16.sp)
                ProgressBar(state.position, state.duration, ProgressBarNoOp)
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    Box(Modifier.focusProperties(FocusLeftCancel)) { DialogButton(controller::previous) { Text("上一首") } }
                    Box(Modifier.focusRequester(playFocus)) { DialogButton(controller::togglePlay) { Text(if (state.playing) "暂停" else "播放") } }
                    DialogButton(controller::next) { Text("下一首") }
                    Box(Modifier.focusProperties(FocusRightCancel)) {
                        DialogButton({ if (track != null) scope.launch { PlayMvAction(controller, context, track).run() } }, label = mvLabel)
                    }
                }
                LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    items(state.queue.size) { i ->
                        QueueRow(state.queue[i], i, i == state.index, Modifier) { controller.playList(state.queue, i) }
                    }
                }
            }
        }
        LaunchedEffect(Unit) { runCatching { playFocus.requestFocus() } }
    }
}

/** Played share of the track; [onSeek] takes a position in ms. */
@Composable
fun ProgressBar(position: Long, duration: Long, onSeek: (Long) -> Unit) {
    LinearProgressIndicator(
        progress = { if (duration > 0) position.toFloat() / duration else 0f },
        modifier = Modifier.fillMaxWidth(),
        color = AppColors.accentGreen,
    )
}

@Composable
fun QueueRow(track: Track, index: Int, isCurrent: Boolean, modifier: Modifier, onClick: () -> Unit) {
    TvFocusable(onClick, modifier.fillMaxWidth()) {
        Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
            Text("${index + 1}. ${track.name}", color = if (isCurrent) AppColors.accentGreen else AppColors.textPrimary, fontSize = 14.sp)
            Text("  ${track.artist}", color = AppColors.textMuted, fontSize = 12.sp)
        }
    }
}
