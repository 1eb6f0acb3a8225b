/*
 * Draws one playlist row in a picker for a single track. The row shows whether the track is
 * already in that playlist. Clicking it launches a library update on the given scope and then
 * shows a toast. The row whose id matches the first entry of all also gets the shared focus
 * requester.
 */
package com.rallazo.tv.ui.components

import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import com.rallazo.tv.data.model.Playlist
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.ui.appContainer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PlaylistItemContent(
    private val items: List<Playlist>,
    private val all: List<Playlist>,
    private val firstRowFocus: FocusRequester,
    private val track: Track,
    private val scope: CoroutineScope,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        val playlist = items[index]
        // Membership is matched by track id and is read during composition, so the toast text
        // reflects the state from before the click.
        val inList = playlist.tracks.any { it.id == track.id }
        // Only the first playlist row takes the initial focus.
        val focusMod = if (playlist.id == all.first().id) {
            Modifier.fillMaxWidth().focusRequesterIfFirst(firstRowFocus)
        } else {
            Modifier.fillMaxWidth()
        }
        TvFocusable(
            onClick = {
                scope.launch {
                    appContainer.libraryStore.addToList(playlist.id, track)
                    // The toast is shown only after the suspend call returns.
                    Toast.makeText(
                        appContainer.context,
                        if (inList) "已从「${playlist.name}」移除" else "已加入「${playlist.name}」",
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            },
            modifier = focusMod,
            content = { PlaylistRowContent(playlist, inList)() },
        )
    }
}
