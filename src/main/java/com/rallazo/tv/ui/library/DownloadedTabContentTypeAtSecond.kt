package com.rallazo.tv.ui.library

internal class DownloadedTabContentTypeAtSecond(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * Same lookup as DownloadedTabContentTypeAt. The index must lie within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
