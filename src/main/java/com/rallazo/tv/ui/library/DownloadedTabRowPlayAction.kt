/*
 * Row click handler that calls onPlay with the captured list and the row's index.
 */
package com.rallazo.tv.ui.library

import com.rallazo.tv.data.model.Track

internal class DownloadedTabRowPlayAction(
    private val onPlay: (List<Track>, Int) -> Unit,
    private val tracks: List<Track>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() = onPlay(tracks, index)
}
