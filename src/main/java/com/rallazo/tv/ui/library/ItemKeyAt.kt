/*
 * Turns an item-based key lambda into an index lookup over items.
 */
package com.rallazo.tv.ui.library

fun itemKeyAt(key: (Any) -> Any, items: List<Any>): (Int) -> Any {
    return { key(items[it]) }
}
