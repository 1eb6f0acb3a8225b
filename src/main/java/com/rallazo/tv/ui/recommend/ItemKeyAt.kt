/*
 * Turns a per-item key function into an index-based key lookup.
 */
package com.rallazo.tv.ui.recommend

internal class ItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
