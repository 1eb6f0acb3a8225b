package com.rallazo.tv.ui.library

/**
 * Returns null for every item, so the grid reuses any item's composition for another.
 */
val itemsDefaultContentType: (Any) -> Any? = { null }
