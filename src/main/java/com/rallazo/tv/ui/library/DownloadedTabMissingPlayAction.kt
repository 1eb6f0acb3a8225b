/*
 * Click handler that starts playback of the captured track list at its stored index.
 */
package com.rallazo.tv.ui.library

import com.rallazo.tv.data.model.Track

internal class DownloadedTabMissingPlayAction(
    private val onPlay: (List<Track>, Int) -> Unit,
    private val tracks: List<Track>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() = onPlay(tracks, index)
}
