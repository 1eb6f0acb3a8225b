/*
 * Creates a new library list with the given name, then adds the track to it.
 */
package com.rallazo.tv.ui.components

import com.rallazo.tv.data.model.Track
import com.rallazo.tv.ui.appContainer

import kotlinx.coroutines.CoroutineScope

internal class AddTrackToNewList(
    private val name: String,
    private val track: Track,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val list = appContainer.libraryStore.createList(name)
        // The add must come after creation because it needs the new list's id.
        appContainer.libraryStore.addToList(list.id, track)
    }

}
