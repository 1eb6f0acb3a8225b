/*
 * Builds the lazy list rows for the MV queue. Each track becomes a QueueRow keyed by its position,
 * and the current row carries the shared focus requester.
 */
package com.rallazo.tv.ui.player

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import com.rallazo.tv.data.model.Track

/** MV 浮层队列项构建器 — 将队列索引映射为 QueueRow。 */
internal class MvQueueItems(
    private val queue: List<Track>,
    private val currentIndex: Int,
    private val firstFocus: FocusRequester,
    private val onSelect: (Int) -> Unit,
) : (LazyListScope) -> Unit {
    /**
     * Keys are indices, so the same track queued twice still gets distinct keys.
     */
    override fun invoke(lazyListScope: LazyListScope) =
        lazyListScope.itemsIndexed(queue, key = { index, _ -> index }) { index, track ->
            val isCurrent = index == currentIndex
            // Only the row at currentIndex gets firstFocus, so requesting that focus lands on the
            // playing track.
            val mod = if (isCurrent) Modifier.focusRequester(firstFocus) else Modifier
            val onClick = remember(onSelect, index) { { onSelect(index) } }
            QueueRow(track, index, isCurrent, mod, onClick)
        }
}
