/*
 * A content-type function that returns null for every item and ignores its argument.
 */
package com.rallazo.tv.ui.search

internal object ItemsNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
