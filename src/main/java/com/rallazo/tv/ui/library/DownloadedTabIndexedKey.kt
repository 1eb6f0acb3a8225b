/*
 * Turns a key function that takes both index and element into an index-only key lookup.
 */
package com.rallazo.tv.ui.library

internal class DownloadedTabIndexedKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
