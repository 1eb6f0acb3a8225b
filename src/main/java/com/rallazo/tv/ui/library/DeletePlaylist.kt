/*
 * Deletes a playlist by passing only its id to the shared library store.
 */
package com.rallazo.tv.ui.library

import com.rallazo.tv.data.model.Playlist
import com.rallazo.tv.ui.appContainer

suspend fun deletePlaylist(detail: Playlist) {
    appContainer.libraryStore.deleteList(detail.id)
}
