/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.rallazo.tv.ui.library

internal object DownloadedTabDefaultContentType : (Any) -> Nothing? {
    override fun invoke(value: Any): Nothing? = null
}
