/*
 * Renders one in-progress download row of a lazy list, pairing the record at the given index with
 * its progress value.
 */
package com.rallazo.tv.ui.library

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.rallazo.tv.data.model.DownloadRecord

internal class DownloadedTabActiveRowItem(
    private val items: List<DownloadRecord>,
    private val progress: Map<String, Float>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val record = items[index]
        // Progress is looked up by track id, and a record with no entry yet shows 0f.
        ActiveDownloadRow(record, progress[record.track.id] ?: 0f)
    }
}
