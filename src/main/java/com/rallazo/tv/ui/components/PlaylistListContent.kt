/*
 * Fills a lazy column with one row per playlist, keyed by playlist id, and gives every row the
 * null content type. Each row is drawn by PlaylistItemContent, which receives the same list as
 * both items and all, so the first playlist holds the focus requester. An empty list yields no
 * rows.
 */
package com.rallazo.tv.ui.components

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusRequester

import com.rallazo.tv.data.model.Playlist
import com.rallazo.tv.data.model.Track

import kotlinx.coroutines.CoroutineScope

internal class PlaylistListContent(
    private val all: List<Playlist>,
    private val firstRowFocus: FocusRequester,
    private val track: Track,
    private val scope: CoroutineScope,
) {
    operator fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.items(
            count = all.size,
            key = ItemKeyAt(key = { it.id }, items = all),
            contentType = ContentTypeAt(contentType = NullContentType, items = all),
            itemContent = { i ->
                PlaylistItemContent(
                    items = all,
                    all = all,
                    firstRowFocus = firstRowFocus,
                    track = track,
                    scope = scope,
                )(this, i)
            },
        )
    }
}
