/*
 * Renders one downloaded track row in a lazy list. If the track's id is in the shared missing set,
 * it shows a missing-file row with a redownload action; otherwise it shows a regular track row.
 */
package com.rallazo.tv.ui.library

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.ui.components.TrackRow

internal class DownloadedTabIndexedTrackItem(
    private val items: List<Track>,
    private val nowId: String?,
    private val missingState: State<Set<String>>,
    private val onPlay: (List<Track>, Int) -> Unit,
    private val tracks: List<Track>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val track = items[index]
        // Reading missingState.value here subscribes this row to the set, so a change to the set
        // recomposes it.
        if (missingState.value.contains(track.id)) {
            MissingDownloadRow(
                track = track,
                index = index,
                isPlaying = track.id == nowId,
                onPlay = DownloadedTabMissingPlayAction(onPlay, tracks, index),
                onRedownload = DownloadedTabRedownloadAction(track),
            )
        } else {
            // Both branches pass onPlay the tracks list with this row's index, so playback starts
            // from that position.
            TrackRow(
                track = track,
                index = index,
                nowPlaying = track.id == nowId,
                onClick = DownloadedTabRowPlayAction(onPlay, tracks, index),
            )
        }
    }
}
