/*
 * Turns a per-element key function into an index-based key lookup.
 */
package com.rallazo.tv.ui.library

internal class DownloadedTabKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
