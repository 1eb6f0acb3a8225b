/*
 * Drives one ExoPlayer from a queue. playList sets the queue, playAt picks a track, and a
 * coroutine on the main thread plays the track's completed download or asks the script resolver
 * for a URL. The single StateFlow holds the current track, the index, the play flag, the position
 * and an optional MV URL. An MV replaces the audio in the same player, and closeMv restarts the
 * current track. Each playAt cancels the previous resolve job so only the latest choice plays, and
 * a track that fails to resolve is skipped forward.
 */
package com.rallazo.tv.playback

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.rallazo.tv.data.model.DownloadStatus
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.data.store.DownloadStore
import com.rallazo.tv.source.ScriptResolver
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * index is -1 before anything plays. position and duration are in milliseconds and are filled only
 * by tick.
 */
data class PlaybackState(
    val currentTrack: Track? = null,
    val queue: List<Track> = emptyList(),
    val index: Int = -1,
    val playing: Boolean = false,
    val position: Long = 0,
    val duration: Long = 0,
    val mvUrl: String? = null,
)

/** App-wide one-shot events. */
class AppEvents {
    val playerClosed = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val toggleMvQueue = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}

/** The queue and a media3 ExoPlayer; tracks resolve through the source script or play from their file. */
class PlaybackController(
    private val context: Context,
    private val resolver: ScriptResolver,
    private val downloads: DownloadStore,
    private val onPlayed: (Track) -> Unit,
) {
    private val scope = MainScope()
    private var job: Job? = null
    private val _state = MutableStateFlow(PlaybackState())
    val state: StateFlow<PlaybackState> = _state
    /**
     * Created on first use, with the listener attached before any media is set.
     */
    val player: ExoPlayer by lazy {
        ExoPlayer.Builder(context).build().apply {
            addListener(object : Player.Listener {
                // A finished track moves on through the queue; a finished MV stays.
                override fun onPlaybackStateChanged(state: Int) {
                    if (state == Player.STATE_ENDED && _state.value.mvUrl == null) this@PlaybackController.next()
                }

                // The play/pause button follows what the player will do: nothing once it has ended.
                override fun onEvents(player: Player, events: Player.Events) {
                    _state.value = _state.value.copy(playing = player.playWhenReady && player.playbackState != Player.STATE_ENDED)
                }
            })
        }
    }

    fun playList(tracks: List<Track>, index: Int) {
        // Clears the MV so a new list always starts with audio.
        _state.value = _state.value.copy(queue = tracks, mvUrl = null)
        playAt(index)
    }

    private fun playAt(index: Int) {
        // An out-of-range index does nothing, so next on the last track and previous on the first
        // (index -1) leave playback as it is.
        val track = _state.value.queue.getOrNull(index) ?: return
        _state.value = _state.value.copy(currentTrack = track, index = index, mvUrl = null, position = 0, duration = 0)
        // Runs before resolving, so it also fires for a track that then fails to play.
        onPlayed(track)
        // Cancelling the earlier job keeps a slower, older resolve from starting its URL after
        // this one.
        job?.cancel()
        job = scope.launch {
            val record = downloads.records.value[track.id]
            // A completed record is used only while its file still exists; otherwise the track
            // streams.
            val file = record?.takeIf { it.status == DownloadStatus.COMPLETED }?.let { downloads.fileOf(it) }?.takeIf { it.exists() }
            val url = if (file != null) Uri.fromFile(file).toString() else runCatching { resolver.resolve(track).url }.getOrElse {
                // A cancellation from a newer playAt must propagate, not count as a failure that
                // skips a track.
                if (it is CancellationException) throw it
                Toast.makeText(context, "无法播放「${track.name}」：${it.message}", Toast.LENGTH_SHORT).show()
                // On failure the next track is tried, so a run of failing tracks is skipped one by
                // one. A failure on the last track stops playback.
                if (index < _state.value.queue.lastIndex) playAt(index + 1)
                return@launch
            }
            play(url)
        }
    }

    private fun play(url: String) {
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
        player.play()
    }

    fun playMvUrl(url: String) {
        // Cancels any pending resolve so its URL cannot replace the MV.
        job?.cancel()
        _state.value = _state.value.copy(mvUrl = url)
        play(url)
    }

    fun closeMv() {
        // Resolves the current track again and plays it from the start. Does nothing when no MV is
        // showing.
        if (_state.value.mvUrl != null) playAt(_state.value.index)
    }

    /** Pauses or plays as the player intends; an ended track plays again from its start. */
    fun togglePlay() {
        // An ended player still has playWhenReady set, so flipping it would only pause; seeking to
        // 0 restarts instead. An ended state lasts only for an MV or for the last queued track,
        // since other tracks move on.
        if (player.playbackState == Player.STATE_ENDED) { player.seekTo(0); player.play() }
        else player.playWhenReady = !player.playWhenReady
    }

    fun next() = playAt(_state.value.index + 1)
    fun previous() = playAt(_state.value.index - 1)

    /** Reads the player's position into the state (the player screen calls it while shown). */
    fun tick() {
        // Duration is a negative unset value until the player knows it, so it is clamped to 0.
        _state.value = _state.value.copy(position = player.currentPosition, duration = player.duration.coerceAtLeast(0))
    }
}
