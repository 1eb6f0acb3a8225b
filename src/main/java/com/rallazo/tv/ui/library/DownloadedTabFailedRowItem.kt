/*
 * Renders the failed-download row for the record at a lazy-list index; an index outside the list
 * throws from the list lookup.
 */
package com.rallazo.tv.ui.library

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.rallazo.tv.data.model.DownloadRecord

internal class DownloadedTabFailedRowItem(
    private val items: List<DownloadRecord>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        FailedDownloadRow(items[index])
    }
}
