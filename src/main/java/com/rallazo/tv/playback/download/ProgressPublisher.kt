/*
 * Forwards each progress value it receives to the coordinator's store, keyed by the bound track's
 * id.
 */
package com.rallazo.tv.playback.download

import com.rallazo.tv.data.model.Track

internal class ProgressPublisher(private val coordinator: DownloadCoordinator,
    private val track: Track) : (Float) -> Unit {
    override fun invoke(p: Float) {
        coordinator.store.publishProgress(track.id, p)
    }
}
