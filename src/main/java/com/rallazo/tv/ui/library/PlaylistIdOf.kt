/*
 * Function that maps a playlist to its id string.
 */
package com.rallazo.tv.ui.library

import com.rallazo.tv.data.model.Playlist

val playlistIdOf: (Playlist) -> String = { it.id }
