package com.rallazo.tv.ui.library

internal class DownloadedTabIndexedContentType(
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * Always returns null, but an index outside items still throws.
     */
    override fun invoke(index: Int): Any? {
        items[index] // element is read, but no content type is assigned
        return null
    }
}
