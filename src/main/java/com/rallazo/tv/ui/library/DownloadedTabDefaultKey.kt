/*
 * Key function that ignores its argument and always returns null.
 */
package com.rallazo.tv.ui.library

internal object DownloadedTabDefaultKey : (Any) -> Nothing? {
    override fun invoke(value: Any): Nothing? = null
}
