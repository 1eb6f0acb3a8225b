/*
 * Keeps the user's library, meaning the love list, user playlists and play history, in
 * library.json. Every change goes through JsonFileStore.edit, so each call rewrites the file.
 */
package com.rallazo.tv.data.store

import android.content.Context
import com.rallazo.tv.data.model.Playlist
import com.rallazo.tv.data.model.Track
import java.util.UUID

class LibraryStore(context: Context) :
    JsonFileStore<LibraryData>(context, "library.json", LibraryData.serializer(), LibraryData()) {
    val library get() = data

    fun createList(name: String, tracks: List<Track> = emptyList()): Playlist {
        // Each list gets a fresh random id, so two lists may share a name.
        val list = Playlist(UUID.randomUUID().toString(), name, tracks)
        edit { it.copy(userLists = it.userLists + list) }
        return list
    }

    /** Adds the track to the list, or removes it when the list holds it already. */
    fun addToList(listId: String, track: Track) {
        // Tracks are matched by id, so a stored track is removed even when its other fields differ
        // from the given one.
        val toggle = { p: Playlist ->
            if (p.tracks.any { it.id == track.id }) p.copy(tracks = p.tracks.filter { it.id != track.id })
            else p.copy(tracks = p.tracks + track)
        }
        // The love list's id is checked first. An id that matches nothing changes no list but
        // still rewrites the file.
        edit { d ->
            if (listId == d.love.id) d.copy(love = toggle(d.love))
            else d.copy(userLists = d.userLists.map { if (it.id == listId) toggle(it) else it })
        }
    }

    fun deleteList(id: String) { edit { d -> d.copy(userLists = d.userLists.filter { it.id != id }) } }

    fun clearHistory() { edit { it.copy(history = it.history.copy(tracks = emptyList())) } }

    /** Newest first, each track once. */
    fun addHistory(track: Track) {
        // Prepending the track and then filtering out its other copies moves a replayed track to
        // the front. The cap is 200, so 200 entries plus a new one drops the oldest.
        edit { d -> d.copy(history = d.history.copy(tracks = (listOf(track) + d.history.tracks.filter { it.id != track.id }).take(200))) }
    }
}
