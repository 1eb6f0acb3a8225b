/*
 * Joins id and source key, so the same id from different sources gives different keys.
 */
package com.rallazo.tv.ui.search

import com.rallazo.tv.data.model.SonglistInfo

internal object SonglistKeySelector : (SonglistInfo) -> String {
    override fun invoke(item: SonglistInfo): String = "${item.id}_${item.source.key}"
}
