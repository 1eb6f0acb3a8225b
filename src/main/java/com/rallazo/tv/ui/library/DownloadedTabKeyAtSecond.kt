package com.rallazo.tv.ui.library

internal class DownloadedTabKeyAtSecond(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * Same lookup as DownloadedTabKeyAt. The index must lie within items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
