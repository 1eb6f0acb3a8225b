/*
 * Searches songlists for a query across all sources when source is null, and otherwise only on
 * that source's service.
 */
package com.rallazo.tv.ui.search

import com.rallazo.tv.data.model.SonglistInfo
import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.ui.appContainer

internal suspend fun searchSonglists(source: SourceID?, query: String): List<SonglistInfo> {
    if (source == null) return appContainer.songlists.searchAll(query)
    // An unknown source gives an empty list.
    val service = appContainer.songlists.serviceFor(source) ?: return emptyList()
    // Only page 1 is requested, and a null result becomes empty.
    return service.search(query, page = 1).orEmpty()
}
