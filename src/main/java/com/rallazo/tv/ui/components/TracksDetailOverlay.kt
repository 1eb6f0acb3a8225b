/*
 * Shows a full-screen overlay with a title, an optional subtitle and a track list for a TV
 * interface. It reads the shared playback controller's state to mark the track now playing.
 * Picking a track queues the whole list from that index and then calls onOpenPlayer, while a back
 * press only calls onBack.
 */
package com.rallazo.tv.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.ui.appContainer
import com.rallazo.tv.ui.playList
import com.rallazo.tv.ui.theme.AppColors

/**
 * Generic track-detail overlay. Top: title + optional subtitle.
 * Below: full-width TrackList. BACK closes the overlay.
 */
@Composable
fun TracksDetailOverlay(
    title: String,
    tracks: List<Track>,
    onBack: () -> Unit,
    onOpenPlayer: () -> Unit,
    subtitle: String? = null,
) {
    // While this composable is in composition, the system back press goes to onBack instead of the
    // default back handling.
    BackHandler { onBack() }
    Column(
        Modifier.fillMaxSize().background(AppColors.bgDeep).padding(top = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            title,
            color = AppColors.textPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // Null and whitespace-only subtitles are both skipped, so a value such as "  " adds no
        // empty muted row.
        if (!subtitle.isNullOrBlank()) {
            Text(
                subtitle,
                color = AppColors.textMuted,
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        Spacer(Modifier.height(6.dp))
        // collectAsState subscribes to the controller's state, so each new state recomposes the
        // overlay; a null currentTrack gives a null nowPlayingId.
        val playback = appContainer.playbackController.state.collectAsState().value
        // In onPlay, playList runs before onOpenPlayer, so the queue is set when the player opens;
        // choosing index 2 of 5 tracks queues all five, starting at the third.
        TrackList(
            tracks = tracks,
            modifier = Modifier.fillMaxWidth(),
            nowPlayingId = playback.currentTrack?.id,
            initialFocus = true,
            onPlay = { idx ->
                // Queue the whole list, starting at the chosen track.
                playList(tracks, idx)
                onOpenPlayer()
            },
        )
    }
}
