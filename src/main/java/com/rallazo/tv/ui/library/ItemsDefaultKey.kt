package com.rallazo.tv.ui.library

/**
 * Returning null tells the lazy grid to key items by position.
 */
val itemsDefaultKey: (Any) -> Any? = { null }
