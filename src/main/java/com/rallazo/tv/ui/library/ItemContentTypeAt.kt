/*
 * Turns an item-based content-type lambda into an index lookup over items.
 */
package com.rallazo.tv.ui.library

fun itemContentTypeAt(contentType: (Any) -> Any?, items: List<Any>): (Int) -> Any? {
    return { contentType(items[it]) }
}
