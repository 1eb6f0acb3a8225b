/*
 * Suspends while the shared library store clears its history.
 */
package com.rallazo.tv.ui.library

import com.rallazo.tv.ui.appContainer

suspend fun clearLibraryHistory() {
    appContainer.libraryStore.clearHistory()
}
