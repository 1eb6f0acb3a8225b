/*
 * Suspends while the shared library store creates a list with the given name.
 */
package com.rallazo.tv.ui.library

import com.rallazo.tv.ui.appContainer

suspend fun createPlaylist(name: String) {
    appContainer.libraryStore.createList(name)
}
