/*
 * Adapts a per-element content-type function into an index-based lookup over items.
 */
package com.rallazo.tv.ui.library

internal class DownloadedTabContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
