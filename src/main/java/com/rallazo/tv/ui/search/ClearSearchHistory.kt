/*
 * Empties the shared search history store held by the app container.
 */
package com.rallazo.tv.ui.search

import com.rallazo.tv.ui.appContainer

internal suspend fun clearSearchHistory() {
    appContainer.searchHistoryStore.clear()
}
